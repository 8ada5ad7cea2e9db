/*
 * Carries a whistle that is either a countdown with a seconds value or a sound at a world
 * position. The codec always writes the seconds and a flag, and writes the three coordinates only
 * when the flag is set. Decode mirrors this and goes through countdown when the flag is clear.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A whistle: either a countdown carrying {@code seconds}, or a positioned whistle at
 * ({@code x}, {@code y}, {@code z}) when {@code hasSource} is set. The coordinates are
 * only written when {@code hasSource} is true.
 */
public record WhistlePayload(int seconds, boolean hasSource, double x, double y, double z)
        implements CustomPacketPayload {
    /**
     * Builds a countdown whistle with no source and all coordinates zero.
     */
    public static WhistlePayload countdown(int seconds) {
        return new WhistlePayload(seconds, false, 0, 0, 0);
    }

    /**
     * Builds a positioned whistle with seconds fixed at 0.
     */
    public static WhistlePayload at(double x, double y, double z) {
        return new WhistlePayload(0, true, x, y, z);
    }

    /**
     * Routing identity for this payload.
     */
    public static final Type<WhistlePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "whistle"));

    public static final StreamCodec<ByteBuf, WhistlePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public WhistlePayload decode(ByteBuf buf) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // Seconds is a fixed 4-byte int rather than a VarInt.
            int seconds = b.readInt();
            // With the flag clear no coordinates follow, so decode returns a countdown whose
            // coordinates are zero.
            if (!b.readBoolean()) return countdown(seconds);
            // The three doubles are read in x, y, z order, and the seconds value read above is
            // kept.
            return new WhistlePayload(seconds, true, b.readDouble(), b.readDouble(), b.readDouble());
        }

        @Override
        public void encode(ByteBuf buf, WhistlePayload p) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            b.writeInt(p.seconds());
            b.writeBoolean(p.hasSource());
            // Coordinates are sent only with a source, so a countdown takes 5 bytes (4 + 1) and a
            // positioned whistle takes 29 (5 + 3 × 8).
            if (p.hasSource()) {
                b.writeDouble(p.x());
                b.writeDouble(p.y());
                b.writeDouble(p.z());
            }
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
