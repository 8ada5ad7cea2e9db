/*
 * Sends up to MAX_ROLLS rolls, each a winner name, a rarity number, a piece name and a reel of up
 * to MAX_REEL names. Both counts are clamped on both sides: the encoder drops anything past the
 * caps, and the decoder limits the counts it reads before allocating, so a large count from the
 * wire never sizes a list beyond the caps. Strings are read and written with fixed limits of 64
 * for names and 32 for the piece.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C: a sequence of creator rolls in order. Each roll carries its winner,
 *  a rarity, a piece name, and the {@code reel} of names shown for it, so one
 *  payload drives both the reel spin and the result. */
public record CreatorRollPayload(List<Roll> rolls) implements CustomPacketPayload {
    /** Cap on reel names per roll. */
    public static final int MAX_REEL = 128;
    /** Cap on rolls per packet. */
    public static final int MAX_ROLLS = 4;

    /**
     * One roll as it goes over the wire; reel order is kept exactly as encoded.
     */
    public record Roll(String won, int rarity, String piece, List<String> reel) {}

    public static final Type<CreatorRollPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "creator_roll"));

    public static final StreamCodec<ByteBuf, CreatorRollPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override public CreatorRollPayload decode(ByteBuf buf) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    // A negative count from the wire becomes 0 and a large one becomes 4, so at
                    // most four rolls are read and the list never starts larger than that.
                    int rolls = Math.max(0, Math.min(b.readVarInt(), MAX_ROLLS));
                    List<Roll> out = new ArrayList<>(rolls);
                    for (int r = 0; r < rolls; r++) {
                        // These string limits must match the ones in encode: 64 for the winner and
                        // reel names, 32 for the piece.
                        String won = b.readUtf(64);
                        int rarity = b.readVarInt();
                        String piece = b.readUtf(32);
                        // The reel count is clamped the same way, to between 0 and 128. For
                        // example, a sent count of 200 reads only 128 names.
                        int n = Math.max(0, Math.min(b.readVarInt(), MAX_REEL));
                        List<String> reel = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) reel.add(b.readUtf(64));
                        out.add(new Roll(won, rarity, piece, reel));
                    }
                    return new CreatorRollPayload(out);
                }
                @Override public void encode(ByteBuf buf, CreatorRollPayload p) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    // List sizes are never negative, so only the upper cap is needed here; with
                    // six rolls only the first four are written, and the count sent is 4.
                    int rolls = Math.min(p.rolls().size(), MAX_ROLLS);
                    b.writeVarInt(rolls);
                    for (int r = 0; r < rolls; r++) {
                        Roll roll = p.rolls().get(r);
                        b.writeUtf(roll.won(), 64);
                        b.writeVarInt(roll.rarity());
                        b.writeUtf(roll.piece(), 32);
                        // Writing the clamped count keeps the decoder's loop aligned with the
                        // names actually written.
                        int n = Math.min(roll.reel().size(), MAX_REEL);
                        b.writeVarInt(n);
                        for (int i = 0; i < n; i++) b.writeUtf(roll.reel().get(i), 64);
                    }
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
