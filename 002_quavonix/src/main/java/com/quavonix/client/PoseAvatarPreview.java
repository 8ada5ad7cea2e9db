package com.quavonix.client;

/**
 * Client-only preview pose state. A negative pose means no preview is active.
 */
public final class PoseAvatarPreview {
    private static int pose = -1;

    private PoseAvatarPreview() {}

    public static boolean active() { return pose >= 0; }

    public static int pose() { return pose; }

    /**
     * Any negative value also turns the preview off.
     */
    public static void set(int p) { pose = p; }

    public static void clear() { pose = -1; }
}
