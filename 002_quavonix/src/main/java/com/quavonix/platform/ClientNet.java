package com.quavonix.platform;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Loader-neutral outbound client-to-server channel. Callers send through this instead
 * of any loader networking API. No-op until something sets {@link #sender}.
 */
public final class ClientNet {
    private ClientNet() {}

    public static Consumer<CustomPacketPayload> sender = p -> {};

    public static void sendToServer(CustomPacketPayload payload) {
        // Reads the field on every call, so a sender installed later applies to all subsequent
        // sends.
        sender.accept(payload);
    }
}
