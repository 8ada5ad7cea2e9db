/*
 * Carries a map roll: a list of candidate map names, the picked name and a long seed. The
 * hand-written codec writes a VarInt count, that many strings, the picked string and then the
 * seed, and decode reads them back in exactly that order.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The map roll: the candidate maps plus the one that was picked, and a seed.
 */
public record MapRollPayload(List<String> maps, String picked, long seed) implements CustomPacketPayload {
    public static final Type<MapRollPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "map_roll"));
    /**
     * Upper bound on list entries on both sides of the codec.
     */
    public static final int MAX_MAPS = 256;

    public static final StreamCodec<ByteBuf, MapRollPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public MapRollPayload decode(ByteBuf buf) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // Clamps the received count into 0..256, so a count of -3 reads no entries and 300
            // reads 256.
            int n = Math.max(0, Math.min(b.readVarInt(), MAX_MAPS));
            List<String> maps = new ArrayList<>(n);
            // Each name is read with a 64-character limit, matching the limit used by encode.
            for (int i = 0; i < n; i++) maps.add(b.readUtf(64));
            // The picked name and seed follow the list, so they must be read only after every list
            // entry.
            return new MapRollPayload(maps, b.readUtf(64), b.readLong());
        }

        @Override
        public void encode(ByteBuf buf, MapRollPayload p) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // Entries past the 256th are dropped, so a 300-entry list arrives holding only its
            // first 256 names.
            int n = Math.min(p.maps().size(), MAX_MAPS);
            b.writeVarInt(n);
            for (int i = 0; i < n; i++) b.writeUtf(p.maps().get(i), 64);
            b.writeUtf(p.picked(), 64);
            b.writeLong(p.seed());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
