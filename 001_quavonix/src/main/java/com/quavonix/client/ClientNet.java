/*
 * Gives client code one call that sends a custom payload to the connected server. ClientEvents
 * sends its pose, honk and freeze requests through it.
 */
package com.quavonix.client;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

/** Thin wrapper around {@link net.neoforged.neoforge.network.PacketDistributor} for clients. */
public final class ClientNet {

    public static void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    private ClientNet() {}
}
