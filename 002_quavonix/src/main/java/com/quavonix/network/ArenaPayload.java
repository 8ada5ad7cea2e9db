package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server -> client: map-editor state. {@code state} = editor step; the two
 *  corners follow. {@code dim} is the arena's dimension id.
 *  {@code sx/sy/sz} are the arena's start position; they hold the
 *  {@link #NO_SPAWN} sentinel when none is set, so a map at {@code 0,0,0}
 *  still draws its spawn. */
public record ArenaPayload(int state, int x1, int y1, int z1, int x2, int y2, int z2,
                           String dim, double sx, double sy, double sz)
        implements CustomPacketPayload {
    /** Sentinel meaning "no spawn recorded": the smallest positive double,
     *  which a real coordinate never takes. */
    public static final double NO_SPAWN = Double.MIN_VALUE;

    /** Spawn-less constructor &mdash; carries {@link #NO_SPAWN}. */
    public ArenaPayload(int state, int x1, int y1, int z1, int x2, int y2, int z2, String dim) {
        // All three spawn components hold NO_SPAWN. Receivers test for it with ==, which works
        // because the doubles travel unchanged.
        this(state, x1, y1, z1, x2, y2, z2, dim, NO_SPAWN, NO_SPAWN, NO_SPAWN);
    }

    public static final Type<ArenaPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "arena"));

    public static final StreamCodec<ByteBuf, ArenaPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ArenaPayload decode(ByteBuf buf) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    int state = b.readVarInt();
                    // VarInt corners take one byte for 0..127 but five bytes for any negative
                    // coordinate.
                    int x1 = b.readVarInt(); int y1 = b.readVarInt(); int z1 = b.readVarInt();
                    int x2 = b.readVarInt(); int y2 = b.readVarInt(); int z2 = b.readVarInt();
                    // No explicit cap is given, so readUtf uses its default length limit for the
                    // dimension id.
                    String dim = b.readUtf();
                    // Raw 8-byte doubles keep fractional spawn positions and the exact NO_SPAWN
                    // bit pattern.
                    double sx = b.readDouble(); double sy = b.readDouble(); double sz = b.readDouble();
                    return new ArenaPayload(state, x1, y1, z1, x2, y2, z2, dim, sx, sy, sz);
                }
                @Override
                public void encode(ByteBuf buf, ArenaPayload v) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    b.writeVarInt(v.state);
                    b.writeVarInt(v.x1); b.writeVarInt(v.y1); b.writeVarInt(v.z1);
                    b.writeVarInt(v.x2); b.writeVarInt(v.y2); b.writeVarInt(v.z2);
                    b.writeUtf(v.dim);
                    b.writeDouble(v.sx); b.writeDouble(v.sy); b.writeDouble(v.sz);
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
