package com.quavonix.paint;

import com.quavonix.platform.MecchaAttachment;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;

/**
 * The per-player attachments, declared loader-neutrally. Each loader's Services implementation
 * registers every entry of {@link #ALL} when it is built, so nothing here may touch
 * {@code Services.PLATFORM}: that would make the two classes wait on each other's initialization.
 *
 * <p>Defaults are never null, because callers unbox {@code Services.PLATFORM.get}. The disguise,
 * pose and lock state is synced only and not saved (the entry points reset the pose on login and
 * respawn); the body canvas and the size toggle are synced and saved; the one-time flags and the
 * preferences are server-side and saved. Everything saved is kept through death.
 */
public final class PaintAttachments {

    /**
     * Only static declarations live here.
     */
    private PaintAttachments() {}

    // ── Body paint ────────────────────────────────────────────────────────────────────────────────

    /** The painted body canvas; rendered on every client, so synced, and saved with the player. */
    public static final MecchaAttachment<BodyCanvas> BODY_CANVAS = MecchaAttachment.syncedPersistent(
            "body_canvas", () -> BodyCanvas.EMPTY, BodyCanvas.MAP_CODEC.codec(), BodyCanvas.STREAM_CODEC, true);

    /** Mini (half) body size while fully armored. Unset reads as mini, so the default is true. */
    public static final MecchaAttachment<Boolean> SIZE_MINI = MecchaAttachment.syncedPersistent(
            "size_mini", () -> true, Codec.BOOL, ByteBufCodecs.BOOL, true);

    // ── Props and block form ──────────────────────────────────────────────────────────────────────

    /** The prop index in {@link com.quavonix.pose.PropShapes}; -1 = no prop. */
    public static final MecchaAttachment<Integer> PROP = MecchaAttachment.synced(
            "prop", () -> -1, ByteBufCodecs.VAR_INT);

    /** The prop's placement variant (0..15), mapped to a form by PropShapes.formOf. */
    public static final MecchaAttachment<Integer> PROP_VARIANT = MecchaAttachment.synced(
            "prop_variant", () -> 0, ByteBufCodecs.VAR_INT);

    /** The painted prop canvas; replaces the body canvas while a prop is worn. */
    public static final MecchaAttachment<BodyCanvas> PROP_CANVAS = MecchaAttachment.synced(
            "prop_canvas", () -> BodyCanvas.EMPTY, BodyCanvas.STREAM_CODEC);

    /** Whether the player is disguised as a block ({@link com.quavonix.pose.BlockShapes}). */
    public static final MecchaAttachment<Boolean> BLOCK_FORM = MecchaAttachment.synced(
            "block_form", () -> false, ByteBufCodecs.BOOL);

    /** The block form's shape index in BlockShapes. */
    public static final MecchaAttachment<Integer> BLOCK_SHAPE = MecchaAttachment.synced(
            "block_shape", () -> 0, ByteBufCodecs.VAR_INT);

    // ── Poses and the lock ────────────────────────────────────────────────────────────────────────

    /** Whether the player is posing (POSE applies). */
    public static final MecchaAttachment<Boolean> POSING = MecchaAttachment.synced(
            "posing", () -> false, ByteBufCodecs.BOOL);

    /**
     * The pose index in {@link com.quavonix.pose.PoseDefs}. -1 (the default) is standing; while
     * POSING it means the frozen frame.
     */
    public static final MecchaAttachment<Integer> POSE = MecchaAttachment.synced(
            "pose", () -> -1, ByteBufCodecs.VAR_INT);

    /** The captured animation frame of a frozen lock. */
    public static final MecchaAttachment<FrozenFrame> FROZEN_FRAME = MecchaAttachment.synced(
            "frozen_frame", () -> FrozenFrame.NONE, FrozenFrame.STREAM_CODEC);

    /** Whether the player is locked in place (pinned by LockTick, collidable). */
    public static final MecchaAttachment<Boolean> LOCKED = MecchaAttachment.synced(
            "locked", () -> false, ByteBufCodecs.BOOL);

    /** The locked body's yaw in degrees. */
    public static final MecchaAttachment<Float> LOCK_YAW = MecchaAttachment.synced(
            "lock_yaw", () -> 0f, ByteBufCodecs.FLOAT);

    /** The locked body's pitch tilt in degrees. */
    public static final MecchaAttachment<Float> LOCK_PITCH = MecchaAttachment.synced(
            "lock_pitch", () -> 0f, ByteBufCodecs.FLOAT);

    /** The locked body's roll tilt in degrees. */
    public static final MecchaAttachment<Float> LOCK_ROLL = MecchaAttachment.synced(
            "lock_roll", () -> 0f, ByteBufCodecs.FLOAT);

    /** Forced crawl; read by the pose update on both sides, so synced. */
    public static final MecchaAttachment<Boolean> CRAWLING = MecchaAttachment.synced(
            "crawling", () -> false, ByteBufCodecs.BOOL);

    // ── Server-side player records ────────────────────────────────────────────────────────────────

    /** Whether the one-time starter brush has been handed out. */
    public static final MecchaAttachment<Boolean> STARTER_BRUSH = MecchaAttachment.persistent(
            "starter_brush", () -> false, Codec.BOOL, true);

    /** Whether the one-time first-join trip to the hub spawn has happened. */
    public static final MecchaAttachment<Boolean> HUB_SPAWNED = MecchaAttachment.persistent(
            "hub_spawned", () -> false, Codec.BOOL, true);

    /** When the player last claimed a kit, in epoch milliseconds; 0 = never. */
    public static final MecchaAttachment<Long> KIT_LAST = MecchaAttachment.persistent(
            "kit_last", () -> 0L, Codec.LONG, true);

    /** The player's whistle voice, an index into WhistleSounds. */
    public static final MecchaAttachment<Integer> WHISTLE_VOICE = MecchaAttachment.persistent(
            "whistle_voice", () -> 0, Codec.INT, true);

    /**
     * Every attachment above. Declared last: static fields initialize in textual order, so an
     * earlier ALL would hold nulls. Each name must be distinct, since it becomes the registry id.
     */
    public static final List<MecchaAttachment<?>> ALL = List.of(
            BODY_CANVAS, SIZE_MINI,
            PROP, PROP_VARIANT, PROP_CANVAS, BLOCK_FORM, BLOCK_SHAPE,
            POSING, POSE, FROZEN_FRAME, LOCKED, LOCK_YAW, LOCK_PITCH, LOCK_ROLL, CRAWLING,
            STARTER_BRUSH, HUB_SPAWNED, KIT_LAST, WHISTLE_VOICE);
}
