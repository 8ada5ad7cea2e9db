/*
 * Carries a seeker draft as two UUID lists, everyone taking part and the drafted seekers, followed
 * by a long seed. Both lists go through the same pair of helpers, which write a VarInt count
 * followed by 16-byte UUIDs.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The seeker draft: {@code roster} lists everyone taking part, {@code seekers} the drafted
 * seekers, and {@code seed} a random seed.
 */
public record SeekerDraftPayload(List<UUID> roster, List<UUID> seekers, long seed) implements CustomPacketPayload {
    /**
     * Routing identity for this payload.
     */
    public static final Type<SeekerDraftPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "seeker_draft"));

    public static final StreamCodec<ByteBuf, SeekerDraftPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SeekerDraftPayload decode(ByteBuf buf) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // Arguments are evaluated left to right, so the roster is read before the seekers,
            // matching the order encode writes them.
            return new SeekerDraftPayload(readUuids(b), readUuids(b), b.readLong());
        }

        @Override
        public void encode(ByteBuf buf, SeekerDraftPayload p) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            writeUuids(b, p.roster());
            writeUuids(b, p.seekers());
            // The seed is written last, after both lists.
            b.writeLong(p.seed());
        }
    };

    /**
     * Reads a VarInt count and then that many UUIDs; the initial capacity is limited to readable
     * bytes divided by 16, so a count of 500 with 48 bytes left starts at 3.
     */
    private static List<UUID> readUuids(FriendlyByteBuf b) {
        int n = b.readVarInt();
        List<UUID> list = new ArrayList<>(Math.max(0, Math.min(n, b.readableBytes() / 16)));
        for (int i = 0; i < n; i++) list.add(b.readUUID());
        return list;
    }

    /**
     * Writes the list size and then each UUID in list order, which is the layout readUuids
     * expects.
     */
    private static void writeUuids(FriendlyByteBuf b, List<UUID> list) {
        b.writeVarInt(list.size());
        for (UUID u : list) b.writeUUID(u);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
