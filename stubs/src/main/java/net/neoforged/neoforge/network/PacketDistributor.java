// Stand-in for NeoForge's PacketDistributor: sends payloads through the stand-in network.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import standin.Net;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Net.toServer(payload);
        for (CustomPacketPayload p : more) Net.toServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        player.connection.send(payload);
        for (CustomPacketPayload p : more) player.connection.send(p);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... more) {
        for (ServerPlayer player : Net.server().getPlayerList().getPlayers()) sendToPlayer(player, payload, more);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload, CustomPacketPayload... more) {
        for (ServerPlayer player : Net.playersTracking(level, chunk)) sendToPlayer(player, payload, more);
    }

    private PacketDistributor() {}
}
