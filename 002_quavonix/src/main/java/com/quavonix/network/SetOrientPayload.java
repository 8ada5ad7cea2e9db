/*
 * Sets one orientation angle on the held prop, sending a VarInt axis selector, a float value and
 * an end flag. The composite codec keeps that field order and rebuilds the record through its
 * constructor.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sets an orientation angle on the held prop: {@code axis} selects the angle,
 * {@code value} is its value.
 */
public record SetOrientPayload(int axis, float value, boolean end) implements CustomPacketPayload {
    /**
     * Routing identity for this payload.
     */
    public static final Type<SetOrientPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "set_orient"));
    /**
     * Wire order is axis as a VarInt, value as a 4-byte float, then end as a 1-byte boolean.
     */
    public static final StreamCodec<ByteBuf, SetOrientPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SetOrientPayload::axis,
            ByteBufCodecs.FLOAT,   SetOrientPayload::value,
            ByteBufCodecs.BOOL,    SetOrientPayload::end,
            SetOrientPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
