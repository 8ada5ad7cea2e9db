package com.quavonix.game;

/** Per-player role for a match. */
public enum Role {
    /**
     * Ordinals are the roleId values in C2SSelectRole, so reordering changes what clients select.
     */
    NONE,
    HUNTER,
    HIDER,
    SPECTATOR;

    /** True for the two playing roles only: hunter and hider. */
    public boolean isPlaying() {
        return this == HUNTER || this == HIDER;
    }
}
