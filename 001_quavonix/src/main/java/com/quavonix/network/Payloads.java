/*
 * Declares the mod's custom network messages as records. Each record carries its own channel Type,
 * built from QuavoNix.id, and a StreamCodec that writes and reads its fields in a fixed order.
 * Server-to-client records carry the player's own role, score and health, the game phase with
 * countdown and team counts, another hider's pose, freeze state and facing, full or partial skin
 * pixel data, and a signal to clear all skins. Client-to-server records carry a role choice, a
 * pose choice, a freeze toggle with facing, paint strokes and a honk signal. All array fields
 * share INT_ARRAY, which bounds the array length while decoding.
 */
package com.quavonix.network;

import com.quavonix.QuavoNix;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Custom payload types and their stream codecs.
 */
public final class Payloads {

    /**
     * Holds only nested types and codecs, and is never instantiated.
     */
    private Payloads() {}

    // --- s2c ---

    public record S2CSelfState(int roleId, int score, float hp, float maxHp, boolean frozen)
            implements CustomPacketPayload {
        public static final Type<S2CSelfState> TYPE = new Type<>(QuavoNix.id("s2c_self"));
        /**
         * composite writes and reads the fields in the listed order, so both sides must agree on
         * that order. VAR_INT takes one byte for 0 to 127 and up to five bytes for larger values.
         */
        public static final StreamCodec<ByteBuf, S2CSelfState> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, S2CSelfState::roleId,
                ByteBufCodecs.VAR_INT, S2CSelfState::score,
                ByteBufCodecs.FLOAT, S2CSelfState::hp,
                ByteBufCodecs.FLOAT, S2CSelfState::maxHp,
                ByteBufCodecs.BOOL, S2CSelfState::frozen,
                S2CSelfState::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record S2CPhase(int phaseId, int ticksLeft, int hidersAlive, int huntersAlive)
            implements CustomPacketPayload {
        public static final Type<S2CPhase> TYPE = new Type<>(QuavoNix.id("s2c_phase"));
        /**
         * Four VAR_INTs; a ticksLeft of 1200 needs two bytes, because it exceeds 127 but is below
         * 16384.
         */
        public static final StreamCodec<ByteBuf, S2CPhase> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, S2CPhase::phaseId,
                ByteBufCodecs.VAR_INT, S2CPhase::ticksLeft,
                ByteBufCodecs.VAR_INT, S2CPhase::hidersAlive,
                ByteBufCodecs.VAR_INT, S2CPhase::huntersAlive,
                S2CPhase::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record S2CHiderVisual(UUID uuid, int poseId, boolean frozen,
                                 float bodyYaw, float headYaw, float headPitch)
            implements CustomPacketPayload {
        public static final Type<S2CHiderVisual> TYPE = new Type<>(QuavoNix.id("s2c_hider_visual"));
        /**
         * UUIDUtil.STREAM_CODEC writes the UUID as two longs (16 bytes), and the three facing
         * floats are decoded without any range check.
         */
        public static final StreamCodec<ByteBuf, S2CHiderVisual> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, S2CHiderVisual::uuid,
                ByteBufCodecs.VAR_INT, S2CHiderVisual::poseId,
                ByteBufCodecs.BOOL, S2CHiderVisual::frozen,
                ByteBufCodecs.FLOAT, S2CHiderVisual::bodyYaw,
                ByteBufCodecs.FLOAT, S2CHiderVisual::headYaw,
                ByteBufCodecs.FLOAT, S2CHiderVisual::headPitch,
                S2CHiderVisual::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Maximum number of ints accepted in an int[] payload field. */
    public static final class SkinDataLimit {
        /**
         * Bounds each decoded array; a larger or negative length is rejected before anything is
         * allocated.
         */
        public static final int MAX_INTS = 4112;
        private SkinDataLimit() {}
    }

    /**
     * Writes a VarInt count followed by that many 4-byte big-endian ints, so a 3-element array
     * takes 1 + 12 = 13 bytes.
     */
    public static final StreamCodec<ByteBuf, int[]> INT_ARRAY = new StreamCodec<>() {
        @Override public int[] decode(ByteBuf buf) {
            int n = VarInt.read(buf);
            // Checking the count before new int[n] stops a malformed length from forcing a huge
            // allocation; the exception ends decoding of this payload.
            if (n < 0 || n > SkinDataLimit.MAX_INTS) {
                throw new IllegalArgumentException("int[] payload too large: " + n);
            }
            int[] out = new int[n];
            // If fewer than n ints remain in the buffer, readInt throws, so a truncated buffer
            // also fails to decode.
            for (int i = 0; i < n; i++) out[i] = buf.readInt();
            return out;
        }
        @Override public void encode(ByteBuf buf, int[] value) {
            // encode applies no limit, so an array longer than MAX_INTS is still written, but the
            // receiving decode rejects it.
            VarInt.write(buf, value.length);
            for (int v : value) buf.writeInt(v);
        }
    };

    /**
     * pixels goes through INT_ARRAY, so a full skin can hold at most MAX_INTS values.
     */
    public record S2CSkinFull(UUID uuid, int[] pixels) implements CustomPacketPayload {
        public static final Type<S2CSkinFull> TYPE = new Type<>(QuavoNix.id("s2c_skin_full"));
        public static final StreamCodec<ByteBuf, S2CSkinFull> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, S2CSkinFull::uuid,
                INT_ARRAY, S2CSkinFull::pixels,
                S2CSkinFull::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * indices and colors are each checked against MAX_INTS separately; nothing in the codec ties
     * their lengths together.
     */
    public record S2CSkinStroke(UUID uuid, int[] indices, int[] colors) implements CustomPacketPayload {
        public static final Type<S2CSkinStroke> TYPE = new Type<>(QuavoNix.id("s2c_skin_stroke"));
        public static final StreamCodec<ByteBuf, S2CSkinStroke> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, S2CSkinStroke::uuid,
                INT_ARRAY, S2CSkinStroke::indices,
                INT_ARRAY, S2CSkinStroke::colors,
                S2CSkinStroke::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Has no fields: the unit codec writes no bytes, and decoding yields the shared INSTANCE.
     */
    public record S2CClearSkins() implements CustomPacketPayload {
        public static final S2CClearSkins INSTANCE = new S2CClearSkins();
        public static final Type<S2CClearSkins> TYPE = new Type<>(QuavoNix.id("s2c_clear_skins"));
        public static final StreamCodec<ByteBuf, S2CClearSkins> CODEC = StreamCodec.unit(INSTANCE);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // --- c2s ---

    public record C2SSelectRole(int roleId) implements CustomPacketPayload {
        public static final Type<C2SSelectRole> TYPE = new Type<>(QuavoNix.id("c2s_select_role"));
        /**
         * A single VAR_INT, whose id is not range-checked here.
         */
        public static final StreamCodec<ByteBuf, C2SSelectRole> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, C2SSelectRole::roleId, C2SSelectRole::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record C2SSetPose(int poseId) implements CustomPacketPayload {
        public static final Type<C2SSetPose> TYPE = new Type<>(QuavoNix.id("c2s_set_pose"));
        public static final StreamCodec<ByteBuf, C2SSetPose> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, C2SSetPose::poseId, C2SSetPose::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record C2SFreeze(boolean frozen, float bodyYaw, float headYaw, float headPitch)
            implements CustomPacketPayload {
        public static final Type<C2SFreeze> TYPE = new Type<>(QuavoNix.id("c2s_freeze"));
        /**
         * Carries the same facing triple as S2CHiderVisual, sent together with the frozen flag in
         * the order listed.
         */
        public static final StreamCodec<ByteBuf, C2SFreeze> CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, C2SFreeze::frozen,
                ByteBufCodecs.FLOAT, C2SFreeze::bodyYaw,
                ByteBufCodecs.FLOAT, C2SFreeze::headYaw,
                ByteBufCodecs.FLOAT, C2SFreeze::headPitch,
                C2SFreeze::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record C2SPaintStroke(int[] indices, int[] colors) implements CustomPacketPayload {
        public static final Type<C2SPaintStroke> TYPE = new Type<>(QuavoNix.id("c2s_paint_stroke"));
        /**
         * Uses the same two-array layout as S2CSkinStroke but without a UUID, since the sender is
         * known from the connection.
         */
        public static final StreamCodec<ByteBuf, C2SPaintStroke> CODEC = StreamCodec.composite(
                INT_ARRAY, C2SPaintStroke::indices,
                INT_ARRAY, C2SPaintStroke::colors,
                C2SPaintStroke::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Like S2CClearSkins, it carries no data, so receiving the message type is itself the signal.
     */
    public record C2SHonk() implements CustomPacketPayload {
        public static final C2SHonk INSTANCE = new C2SHonk();
        public static final Type<C2SHonk> TYPE = new Type<>(QuavoNix.id("c2s_honk"));
        public static final StreamCodec<ByteBuf, C2SHonk> CODEC = StreamCodec.unit(INSTANCE);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
