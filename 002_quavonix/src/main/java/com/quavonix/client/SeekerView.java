package com.quavonix.client;

/**
 * Client-side seeker view toggles.
 */
public final class SeekerView {
    /**
     * Mutable toggles shared client-wide; both start false.
     */
    public static boolean showNames;
    public static boolean xray;

    private SeekerView() {}
}
