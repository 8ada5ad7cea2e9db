// Stand-in for Fabric API's ServerConfigurationNetworking: what a client in its configuration phase can receive.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationNetworking {
    /**
     * Whether the client declared the channel for the configuration phase: a client with the
     * server's mods declares every type they register clientbound for configuration (their
     * client side receives them); a vanilla client declares none.
     */
    public static boolean canSend(ServerConfigurationPacketListenerImpl handler, CustomPacketPayload.Type<?> type) {
        return handler.moddedClient() && PayloadTypeRegistry.clientboundConfiguration().has(type.id());
    }

    private ServerConfigurationNetworking() {}
}
