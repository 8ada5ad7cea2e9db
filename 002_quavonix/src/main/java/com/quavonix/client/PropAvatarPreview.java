package com.quavonix.client;

/**
 * A locally previewed prop and variant. Set when one is picked, cleared when the preview stops.
 */
public final class PropAvatarPreview {
    private PropAvatarPreview() {}

    /**
     * -1 means no prop; clear restores it, with variant 0.
     */
    private static int prop = -1;
    private static int variant;
    private static boolean active;

    public static boolean active()  { return active; }
    public static int prop()        { return prop; }
    public static int variant()     { return variant; }

    public static void set(int p, int v) { prop = p; variant = v; active = true; }
    public static void clear() { active = false; prop = -1; variant = 0; }
}
