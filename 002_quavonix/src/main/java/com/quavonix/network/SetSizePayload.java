/*
 * Sends one boolean, the mini flag, as a custom payload under its own set_size id.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Whether the mini (child) model size is requested. */
public record SetSizePayload(boolean mini) implements CustomPacketPayload {
    /**
     * The id pairs the meccha_chameleon namespace with set_size, which keeps this payload apart
     * from the other payload types in that namespace.
     */
    public static final Type<SetSizePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "set_size"));

    /**
     * composite has a single field here: ByteBufCodecs.BOOL writes mini as one byte, and the
     * constructor rebuilds the record on read.
     */
    public static final StreamCodec<ByteBuf, SetSizePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, SetSizePayload::mini, SetSizePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
