// Stand-in for NeoForge's ClientPacketDistributor: sends the client's payloads to the server through the stand-in network.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.Net;

public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Net.toServer(payload);
        for (CustomPacketPayload p : payloads) Net.toServer(p);
    }

    private ClientPacketDistributor() {}
}
