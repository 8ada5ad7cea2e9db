package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C map-editor state. Carries the selection-wizard progress, the arena
 *  catalogue (with per-arena summary stats), and the editing / target names.
 *
 *  <ul>
 *    <li>{@code drawState} — 2-bit step plus flag bits, read through the
 *        accessor methods so the wire format stays one int.</li>
 *    <li>{@code editing}  — name of the arena being edited</li>
 *    <li>{@code target}   — name of the target arena</li>
 *    <li>{@code entries}  — arenas with summary stats</li>
 *  </ul> */
public record ArenaListPayload(int drawState, String editing, String target,
                               List<Entry> entries) implements CustomPacketPayload {

    /** "Border corner 1 is placed; corner 2 is next." */
    public static final int BORDER_ARMED    = 1 << 2;
    /** "Border corner 2 is active; corner 1 is set." */
    public static final int BORDER_SECOND   = 1 << 3;
    /** The selection is drawn as a volume rather than a border. */
    public static final int BOX_VOLUME      = 1 << 4;

    /**
     * The step takes the low two bits (0..3), and the flags start at bit 2 so they never overlap
     * it. For example, 22 = 16 + 4 + 2 gives step 2 with BORDER_ARMED and BOX_VOLUME set.
     * BORDER_SECOND is clear, so nextCorner is 1.
     */
    public int step()           { return drawState & 3; }
    public boolean borderArmed(){ return (drawState & BORDER_ARMED)  != 0; }
    public boolean volumeMode() { return (drawState & BOX_VOLUME)    != 0; }
    /** The slot a new corner fills: 1 first, 2 once the second flag is set. */
    public int nextCorner()     { return (drawState & BORDER_SECOND) != 0 ? 2 : 1; }

    /** One catalogue row. {@code sizeX/Y/Z} are the arena's bounds;
     *  {@code busy}, {@code frozen} and {@code instanced} are status flags;
     *  {@code versions} is the number of stored versions. */
    public record Entry(String name, String author, String dim,
                        int sizeX, int sizeY, int sizeZ,
                        boolean busy, boolean frozen, boolean instanced,
                        int versions) {}

    /** Cap on the entry count; clamped on encode and decode. */
    private static final int MAX_ENTRIES = 512;
    /**
     * Applies to editing, target and every string in an entry, on both write and read.
     */
    private static final int MAX_LEN = 64;

    public static final Type<ArenaListPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "arena_list"));

    public static final StreamCodec<ByteBuf, ArenaListPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ArenaListPayload decode(ByteBuf buf) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    // Written as a VarInt: flag values up to 127 fit in one byte.
                    int drawState = b.readVarInt();
                    String editing = b.readUtf(MAX_LEN);
                    String target  = b.readUtf(MAX_LEN);
                    // Caps the list allocation at 512 whatever count arrives. Encode never writes
                    // more than 512, so a matching sender leaves no entry bytes unread.
                    int n = Math.min(b.readVarInt(), MAX_ENTRIES);
                    List<Entry> out = new ArrayList<>(n);
                    // Field order must mirror encode exactly. The three strings come first, then
                    // sizeX/Y/Z, the three flags, and versions.
                    for (int i = 0; i < n; i++) out.add(new Entry(
                            b.readUtf(MAX_LEN), b.readUtf(MAX_LEN), b.readUtf(MAX_LEN),
                            b.readVarInt(), b.readVarInt(), b.readVarInt(),
                            b.readBoolean(), b.readBoolean(), b.readBoolean(),
                            b.readVarInt()));
                    return new ArenaListPayload(drawState, editing, target, out);
                }
                @Override
                public void encode(ByteBuf buf, ArenaListPayload v) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    b.writeVarInt(v.drawState);
                    b.writeUtf(v.editing, MAX_LEN);
                    b.writeUtf(v.target,  MAX_LEN);
                    // Entries past the 512th are dropped. The clamped count is what gets written,
                    // so the decoder reads exactly that many.
                    int n = Math.min(v.entries.size(), MAX_ENTRIES);
                    b.writeVarInt(n);
                    for (int i = 0; i < n; i++) {
                        Entry e = v.entries.get(i);
                        b.writeUtf(e.name(), MAX_LEN);
                        b.writeUtf(e.author(), MAX_LEN);
                        b.writeUtf(e.dim(), MAX_LEN);
                        b.writeVarInt(e.sizeX());
                        b.writeVarInt(e.sizeY());
                        b.writeVarInt(e.sizeZ());
                        b.writeBoolean(e.busy());
                        b.writeBoolean(e.frozen());
                        b.writeBoolean(e.instanced());
                        b.writeVarInt(e.versions());
                    }
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
