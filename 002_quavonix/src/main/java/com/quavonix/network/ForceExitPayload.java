/*
 * Network payload with no fields, so only its type identifier crosses the wire. The unit codec
 * writes nothing and returns INSTANCE on decode.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ForceExitPayload() implements CustomPacketPayload {

    public static final ForceExitPayload INSTANCE = new ForceExitPayload();

    public static final Type<ForceExitPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "force_exit"));

    /**
     * Any ForceExitPayload equals INSTANCE because the record has no components, so encoding
     * accepts every instance.
     */
    public static final StreamCodec<ByteBuf, ForceExitPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
