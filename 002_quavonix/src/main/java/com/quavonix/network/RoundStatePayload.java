/*
 * Carries a round snapshot: a list of player entries with found flags, followed by phase, seconds
 * left, seeker count and the receiver's score. The codec writes a VarInt count, each entry as a
 * UUID and a boolean, then the four ints as VarInts, and decode reads them in the same order.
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
 * The round state — the player entries with their found flags, the phase, the clock, the
 * number of seekers and the receiver's score.
 */
public record RoundStatePayload(List<Entry> entries, int phase, int secondsLeft, int seekers, int yourScore)
        implements CustomPacketPayload {

    /** One player and whether they have been found. */
    public record Entry(java.util.UUID id, boolean found) {}

    /**
     * Routing identity for this payload.
     */
    public static final Type<RoundStatePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "round_state"));

    public static final StreamCodec<ByteBuf, RoundStatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RoundStatePayload decode(ByteBuf buf) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // The entry count comes first and drives the read loop below.
            int n = b.readVarInt();
            // Each entry takes 17 bytes on the wire (16-byte UUID plus 1-byte boolean), so the
            // initial capacity is capped by what the buffer can still hold; with n = 1000 and 34
            // readable bytes it starts at 2.
            List<Entry> entries = new ArrayList<>(Math.max(0, Math.min(n, b.readableBytes() / 17)));
            for (int i = 0; i < n; i++) entries.add(new Entry(b.readUUID(), b.readBoolean()));
            // Java evaluates the arguments left to right, so these four reads return phase,
            // secondsLeft, seekers and yourScore in the order encode wrote them.
            return new RoundStatePayload(entries, b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readVarInt());
        }

        @Override
        public void encode(ByteBuf buf, RoundStatePayload value) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // The list size is written first so decode knows how many 17-byte entries to read.
            b.writeVarInt(value.entries.size());
            for (Entry e : value.entries) {
                b.writeUUID(e.id());
                b.writeBoolean(e.found());
            }
            // These four values come after all entries and must keep this order to match decode.
            b.writeVarInt(value.phase);
            b.writeVarInt(value.secondsLeft);
            b.writeVarInt(value.seekers);
            b.writeVarInt(value.yourScore);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
