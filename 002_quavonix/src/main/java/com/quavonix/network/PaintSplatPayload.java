package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * S2C: a paint splat at the impact point {@code x, y, z}, in RGB {@code color} (the alpha comes
 * from the client's fade), living {@code ttl} ticks.
 */
public record PaintSplatPayload(float x, float y, float z, int color, int ttl) implements CustomPacketPayload {

    public static final Type<PaintSplatPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "paint_splat"));

    /**
     * Wire order is x, y, z as 4-byte floats, the colour as a 4-byte int, then ttl as a VarInt.
     * Both sides share this codec, so reordering changes the format for both.
     */
    public static final StreamCodec<ByteBuf, PaintSplatPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, PaintSplatPayload::x,
            ByteBufCodecs.FLOAT, PaintSplatPayload::y,
            ByteBufCodecs.FLOAT, PaintSplatPayload::z,
            ByteBufCodecs.INT, PaintSplatPayload::color,
            ByteBufCodecs.VAR_INT, PaintSplatPayload::ttl,
            PaintSplatPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
