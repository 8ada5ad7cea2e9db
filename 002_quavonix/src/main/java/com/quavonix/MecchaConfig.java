package com.quavonix;

/** Gameplay switches, hard-set so they are always on. */
public final class MecchaConfig {
    private MecchaConfig() {}

    /**
     * These are compile-time constants, so callers inline them, and a change needs callers
     * recompiled.
     */
    public static final boolean CLIMB_ENABLED = true;
    public static final boolean LOCK_PIN_ENABLED = true;

    // Returns the given value unchanged; the default is ignored.
    public static boolean getOr(boolean value, boolean def) {
        return value;
    }
}
