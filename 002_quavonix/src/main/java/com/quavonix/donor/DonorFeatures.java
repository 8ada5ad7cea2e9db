package com.quavonix.donor;

import com.quavonix.pose.PoseDefs;

import java.util.UUID;

/**
 * The monetization switches.
 *
 * <p>To put a feature behind the paywall, gate it on {@link #unlocked}.
 */
public final class DonorFeatures {

    /** Whether the donor perks exist in this build. */
    public static final boolean PERKS = true;

    /** Whether the extras are gated on support. */
    public static final boolean PAYWALL = true;

    /** The local developer-override switch. */
    public static final boolean DEV_OVERRIDE = false;

    /** The room cap for players without support. */
    public static final int FREE_ROOM_CAP = 16;

    private DonorFeatures() { }

    /** The personal-room ceiling for this player: unlimited if unlocked, else the free cap. */
    public static int roomCap(UUID player) {
        // Integer.MAX_VALUE stands for unlimited, so a count compared against it never reaches the
        // cap.
        if (!unlocked(player)) {
            return FREE_ROOM_CAP;
        }
        return Integer.MAX_VALUE;
    }

    /** Whether the pose perks exist at all in this build. */
    public static boolean perksExist() {
        return PERKS;
    }

    /** Is this player allowed the extras and perks? */
    public static boolean unlocked(UUID player) {
        // Paywall off: everyone is unlocked.
        if (!DonorList.paywallActive()) {
            return true;
        }
        return DonorList.isDonor(player);
    }

    /** Turns a donor-only pose into pose 0 for a player who has not unlocked it. */
    public static int gatePose(UUID player, int pose) {
        // Pose 0 and negative poses pass through unchanged. Only a positive donor pose is reset to
        // 0, and only for a player who is not unlocked.
        return (pose > 0 && PoseDefs.isDonorPose(pose) && !unlocked(player))
                ? 0 : pose;
    }

    /** Whether a feature needing the donor list is compiled in. */
    public static boolean needsList() {
        // With PERKS set to true, this always returns true in this build.
        return PERKS || DEV_OVERRIDE;
    }
}
