package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C room state for the room screens: the room list, the receiver's own room and rights,
 *  the room's config vector, and the arena catalogue.
 *
 *  <ul>
 *    <li>{@code rooms}         — every listed room, with its members</li>
 *    <li>{@code yourRoom}      — the receiver's room name; blank when not in a room</li>
 *    <li>{@code canManage}     — whether the receiver may change that room</li>
 *    <li>{@code isOp}          — whether the receiver is an operator</li>
 *    <li>{@code config}        — the room's config values, indexed as below</li>
 *    <li>{@code filters}       — the room's view-filter bitmask</li>
 *    <li>{@code arenas}        — the saved arenas, with {@code arenaBusy},
 *        {@code arenaRecMin} and {@code arenaRecMax} in step with it</li>
 *    <li>{@code selectedArena} — the room's arena; null when none is picked</li>
 *    <li>{@code hiderCount}, {@code seekerCount} — the room's players per role</li>
 *    <li>{@code freeArena}     — whether a hand-marked (free) arena is allowed</li>
 *  </ul>
 *
 *  <p>{@code config} index map as the screens read it: 0 hide, 1 seek, 2 maxseekers, 3 whistle,
 *  4 reveal, 5 maxhiders, 6 maxplayers, 7 texturebrush, 8 ammo, 9 shotcd, 10 infection,
 *  11 elimdimension, 13 manualroles, 15 whistlewindow, 16 shotpenalty, 17 sightslow,
 *  18 whistlearrow, 19 pool, 20 pooldecay, 21 + power ordinal the power's on/off flag (21..27 for
 *  the seven powers), then the CFG_* indexes below. 12 and 14 are not read by the client. */
public record RoomsPayload(List<RoomSummary> rooms, String yourRoom, boolean canManage, boolean isOp,
                           int[] config, int filters,
                           List<String> arenas, List<Boolean> arenaBusy,
                           List<Integer> arenaRecMin, List<Integer> arenaRecMax,
                           String selectedArena, int hiderCount, int seekerCount, boolean freeArena)
        implements CustomPacketPayload {

    /**
     * The decoy (clone) toggle: the first index after the seven power flags at 21..27. These are
     * compile-time constants; the per-power runs below hold one entry per
     * {@link com.quavonix.game.Powers.Power} ordinal (7), so a new power moves the runs.
     */
    public static final int CFG_DECOY = 28;
    /** The number of power slots a seeker draws (0..{@link com.quavonix.game.Powers#MAX_SLOTS}). */
    public static final int CFG_POWER_SLOTS = 29;
    /** First of the manual cooldowns in seconds (0 = auto), 30..36, one per power ordinal. */
    public static final int CFG_POWER_CD = 30;
    /** First of the auto cooldowns in seconds, 37..43, one per power ordinal. */
    public static final int CFG_POWER_AUTO = 37;

    /** Cap on the room count; clamped on encode and decode. */
    private static final int MAX_ROOMS = 256;
    /** Cap on each room's member count; clamped on encode and decode. */
    private static final int MAX_MEMBERS = 256;
    /** Cap on the config vector's length; clamped on encode and decode. */
    private static final int MAX_CONFIG = 256;
    /** Cap on each arena list; clamped on encode and decode. */
    private static final int MAX_ARENAS = 512;
    /**
     * Applies to every string (room, member and arena names) on both write and read.
     */
    private static final int MAX_LEN = 64;

    public static final Type<RoomsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "rooms"));

    public static final StreamCodec<ByteBuf, RoomsPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RoomsPayload decode(ByteBuf buf) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    // Field order must mirror encode exactly.
                    int n = Math.max(0, Math.min(b.readVarInt(), MAX_ROOMS));
                    List<RoomSummary> rooms = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) rooms.add(readRoom(b));
                    String yourRoom = b.readUtf(MAX_LEN);
                    boolean canManage = b.readBoolean();
                    boolean isOp = b.readBoolean();
                    int c = Math.max(0, Math.min(b.readVarInt(), MAX_CONFIG));
                    int[] config = new int[c];
                    for (int i = 0; i < c; i++) config[i] = b.readVarInt();
                    int filters = b.readVarInt();
                    int na = Math.max(0, Math.min(b.readVarInt(), MAX_ARENAS));
                    List<String> arenas = new ArrayList<>(na);
                    for (int i = 0; i < na; i++) arenas.add(b.readUtf(MAX_LEN));
                    int nb = Math.max(0, Math.min(b.readVarInt(), MAX_ARENAS));
                    List<Boolean> busy = new ArrayList<>(nb);
                    for (int i = 0; i < nb; i++) busy.add(b.readBoolean());
                    List<Integer> recMin = readInts(b);
                    List<Integer> recMax = readInts(b);
                    // A leading flag tells a picked arena from none, so null survives the trip.
                    String selected = b.readBoolean() ? b.readUtf(MAX_LEN) : null;
                    // Java evaluates arguments left to right: hiderCount, seekerCount, freeArena.
                    return new RoomsPayload(rooms, yourRoom, canManage, isOp, config, filters,
                            arenas, busy, recMin, recMax, selected,
                            b.readVarInt(), b.readVarInt(), b.readBoolean());
                }
                @Override
                public void encode(ByteBuf buf, RoomsPayload v) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    // Rooms past the cap are dropped. The clamped count is what gets written, so
                    // the decoder reads exactly that many.
                    int n = Math.min(v.rooms.size(), MAX_ROOMS);
                    b.writeVarInt(n);
                    for (int i = 0; i < n; i++) writeRoom(b, v.rooms.get(i));
                    b.writeUtf(v.yourRoom, MAX_LEN);
                    b.writeBoolean(v.canManage);
                    b.writeBoolean(v.isOp);
                    int c = Math.min(v.config.length, MAX_CONFIG);
                    b.writeVarInt(c);
                    for (int i = 0; i < c; i++) b.writeVarInt(v.config[i]);
                    b.writeVarInt(v.filters);
                    int na = Math.min(v.arenas.size(), MAX_ARENAS);
                    b.writeVarInt(na);
                    for (int i = 0; i < na; i++) b.writeUtf(v.arenas.get(i), MAX_LEN);
                    int nb = Math.min(v.arenaBusy.size(), MAX_ARENAS);
                    b.writeVarInt(nb);
                    // A null flag goes out as not busy, which is how the screens read it anyway.
                    for (int i = 0; i < nb; i++) b.writeBoolean(Boolean.TRUE.equals(v.arenaBusy.get(i)));
                    writeInts(b, v.arenaRecMin);
                    writeInts(b, v.arenaRecMax);
                    b.writeBoolean(v.selectedArena != null);
                    if (v.selectedArena != null) b.writeUtf(v.selectedArena, MAX_LEN);
                    b.writeVarInt(v.hiderCount);
                    b.writeVarInt(v.seekerCount);
                    b.writeBoolean(v.freeArena);
                }
            };

    /**
     * RoomSummary has no codec of its own, so it is written field by field in component order:
     * name, locked, size, phase, member, role, cap, the members, featured, secondsLeft.
     */
    private static void writeRoom(FriendlyByteBuf b, RoomSummary r) {
        b.writeUtf(r.name(), MAX_LEN);
        b.writeBoolean(r.locked());
        b.writeVarInt(r.size());
        b.writeVarInt(r.phase());
        b.writeBoolean(r.member());
        // role is -1 outside the room, which a VarInt carries in five bytes.
        b.writeVarInt(r.role());
        b.writeVarInt(r.cap());
        int m = Math.min(r.members().size(), MAX_MEMBERS);
        b.writeVarInt(m);
        for (int i = 0; i < m; i++) {
            RoomMember member = r.members().get(i);
            b.writeUUID(member.id());
            b.writeUtf(member.name(), MAX_LEN);
            b.writeBoolean(member.leader());
        }
        b.writeBoolean(r.featured());
        b.writeVarInt(r.secondsLeft());
    }

    private static RoomSummary readRoom(FriendlyByteBuf b) {
        String name = b.readUtf(MAX_LEN);
        boolean locked = b.readBoolean();
        int size = b.readVarInt();
        int phase = b.readVarInt();
        boolean member = b.readBoolean();
        int role = b.readVarInt();
        int cap = b.readVarInt();
        int m = Math.max(0, Math.min(b.readVarInt(), MAX_MEMBERS));
        List<RoomMember> members = new ArrayList<>(m);
        for (int i = 0; i < m; i++) members.add(new RoomMember(b.readUUID(), b.readUtf(MAX_LEN), b.readBoolean()));
        return new RoomSummary(name, locked, size, phase, member, role, cap, members,
                b.readBoolean(), b.readVarInt());
    }

    /** A clamped count, then the values as VarInts; a null entry goes out as 0. */
    private static void writeInts(FriendlyByteBuf b, List<Integer> list) {
        int n = Math.min(list.size(), MAX_ARENAS);
        b.writeVarInt(n);
        for (int i = 0; i < n; i++) {
            Integer x = list.get(i);
            b.writeVarInt(x == null ? 0 : x);
        }
    }

    private static List<Integer> readInts(FriendlyByteBuf b) {
        int n = Math.max(0, Math.min(b.readVarInt(), MAX_ARENAS));
        List<Integer> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(b.readVarInt());
        return out;
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
