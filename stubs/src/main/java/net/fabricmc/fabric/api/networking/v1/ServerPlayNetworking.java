// Stand-in for Fabric API's ServerPlayNetworking: sends mod payloads to players through the stand-in network.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.Net;

public final class ServerPlayNetworking {
    public static void send(ServerPlayer player, CustomPacketPayload payload) { Net.toClient(player, payload); }

    private ServerPlayNetworking() {}
}
