// Stand-in for Minecraft's ServerConfigurationPacketListenerImpl: a joining client's connection before play, which the loaders may close.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class ServerConfigurationPacketListenerImpl extends ServerCommonPacketListenerImpl {
    private final GameProfile owner;
    private final boolean moddedClient;
    private Component disconnectReason;

    /** A client joining; {@code moddedClient} when it runs the same mods as the server, false for a vanilla client. */
    public ServerConfigurationPacketListenerImpl(MinecraftServer server, GameProfile owner, boolean moddedClient) {
        super(server);
        this.owner = owner;
        this.moddedClient = moddedClient;
    }

    /** The stand-in's: whether the client has the server's mods (and so their channels). */
    public boolean moddedClient() { return moddedClient; }

    public MinecraftServer getServer() { return server; }

    @Override
    public void disconnect(Component reason) {
        if (disconnectReason == null) disconnectReason = reason;
    }

    public boolean isDisconnected() { return disconnectReason != null; }

    /** Why the connection was closed, or null while it is open. */
    public Component disconnectReason() { return disconnectReason; }
}
