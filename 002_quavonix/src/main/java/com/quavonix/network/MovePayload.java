/*
 * Carries one movement step for the held prop as three float offsets plus an end flag. The
 * composite codec writes them in a fixed order and rebuilds the record through its canonical
 * constructor.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Movement delta for the held prop.
 *
 * {@code end} = true when the player released input.
 */
public record MovePayload(float dx, float dy, float dz, boolean end) implements CustomPacketPayload {
    /**
     * Routing identity for this payload.
     */
    public static final Type<MovePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "move_prop"));
    /**
     * Each message is 13 bytes: three 4-byte floats in dx, dy, dz order, then a 1-byte boolean.
     */
    public static final StreamCodec<ByteBuf, MovePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, MovePayload::dx,
            ByteBufCodecs.FLOAT, MovePayload::dy,
            ByteBufCodecs.FLOAT, MovePayload::dz,
            ByteBufCodecs.BOOL,  MovePayload::end,
            MovePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
