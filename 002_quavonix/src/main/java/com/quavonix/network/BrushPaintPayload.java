/*
 * Network payload that carries a point as three floats. The composite codec writes x, y and z in
 * that order, 12 bytes in all, and rebuilds the record through its constructor.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BrushPaintPayload(float x, float y, float z) implements CustomPacketPayload {

    public static final Type<BrushPaintPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "brush_paint"));

    /**
     * The getter order here must match the constructor's parameter order, or decoded values would
     * land in the wrong fields.
     */
    public static final StreamCodec<ByteBuf, BrushPaintPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, BrushPaintPayload::x,
            ByteBufCodecs.FLOAT, BrushPaintPayload::y,
            ByteBufCodecs.FLOAT, BrushPaintPayload::z,
            BrushPaintPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
