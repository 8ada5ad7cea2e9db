package com.quavonix.game;

/** Hider pose. Order is the enum ordinal used on the wire. */
public enum Pose {
    /** Upright: default hitbox. */
    STANDING,
    /** Curled/tucked: short, narrow hitbox. */
    CURLED,
    /** T-pose: default hitbox. */
    T_POSE,
    /** Lying flat against the ground: very low hitbox. */
    LYING_FLAT,
    /** Sitting/kneeling: mid-height hitbox. */
    SITTING;

    /**
     * Cached so byId and next don't copy values() on every call.
     */
    private static final Pose[] VALUES = values();

    public Pose next() {
        // Wraps around, so SITTING goes back to STANDING.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public static Pose byId(int id) {
        // Bad wire ids fall back to STANDING instead of throwing.
        return (id >= 0 && id < VALUES.length) ? VALUES[id] : STANDING;
    }
}
