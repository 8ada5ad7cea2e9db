// Stand-in for Minecraft's ServerCommonPacketListenerImpl: what the configuration and play connections share (disconnecting, custom click actions).
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.MinecraftServer;

import standin.Hooks;

public abstract class ServerCommonPacketListenerImpl {
    protected final MinecraftServer server;

    protected ServerCommonPacketListenerImpl(MinecraftServer server) { this.server = server; }

    /** Closes the connection with the reason shown to the client. */
    public abstract void disconnect(Component reason);

    /**
     * A chat button with a custom action was clicked: on a play connection the loader hears it
     * first; the stand-in server has no custom actions of its own.
     */
    public void handleCustomClickAction(ServerboundCustomClickActionPacket packet) {
        if (this instanceof ServerGamePacketListenerImpl game) Hooks.get().customClickAction(game.getPlayer(), packet.id(), packet.payload());
    }
}
