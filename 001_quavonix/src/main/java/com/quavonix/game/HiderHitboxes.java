package com.quavonix.game;

import java.util.function.ToIntFunction;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;

/**
 * Side-safe lookup of a hider's current frozen pose, and the matching dimensions.
 *
 * This class must NOT import anything from net.minecraft.client.* so it is
 * safe to class-load on a DEDICATED server (no client classes, no crash).
 * On the client, {@link #clientPoseLookup} supplies the pose.
 */
public final class HiderHitboxes {

    /** Pose lookup used on the client side; null until set. */
    public static ToIntFunction<Player> clientPoseLookup = null;

    /** -1 = not a frozen hider (use vanilla), else {@link Pose} ordinal. */
    public static int poseIdFor(Player p) {
        // On the client there is no GameManager state, so the installed lookup decides. Before it
        // is set, the result is -1 (vanilla).
        if (p.level().isClientSide) {
            return clientPoseLookup != null ? clientPoseLookup.applyAsInt(p) : -1;
        }
        PlayerState s = GameManager.get().getState(p.getUUID());
        if (s == null || !s.isHider() || s.eliminated || !s.frozen) return -1;
        // STANDING and T_POSE return their ordinal too, and dimsFor maps them to null (vanilla).
        return s.pose.ordinal();
    }

    /** Dimensions for a hider pose, scaled by {@code scale} (non-positive = 1). Null = use vanilla/default. */
    public static EntityDimensions dimsFor(int poseId, float scale) {
        // Non-positive scale is treated as 1, so dimensions are never zero or negative.
        if (scale <= 0) scale = 1f;
        // For example, LYING_FLAT at scale 0.5 gives 0.95 wide by 0.3 tall. Out-of-range ids fall
        // back to STANDING through byId and return null.
        return switch (Pose.byId(poseId)) {
            case LYING_FLAT -> EntityDimensions.fixed(1.9f * scale, 0.6f * scale);
            case SITTING -> EntityDimensions.fixed(1.0f * scale, 1.4f * scale);
            case CURLED -> EntityDimensions.fixed(0.9f * scale, 0.95f * scale);
            default -> null;
        };
    }

    private HiderHitboxes() {}
}
