package com.quavonix.client.gui;

/**
 * Colour helpers for the paint palette: ARGB channels, HSV, the RRGGBBAA hex text of the hex box,
 * and the ABGR layout of {@code NativeImage} pixels.
 */
public final class ColorUtil {

    public static int alpha(int argb) { return (argb >>> 24) & 0xFF; }
    public static int red(int argb) { return (argb >> 16) & 0xFF; }
    public static int green(int argb) { return (argb >> 8) & 0xFF; }
    public static int blue(int argb) { return argb & 0xFF; }

    /** Packs four 0..255 channels into ARGB. Values outside the range are clamped. */
    public static int argb(int a, int r, int g, int b) {
        return clamp255(a) << 24 | clamp255(r) << 16 | clamp255(g) << 8 | clamp255(b);
    }

    /**
     * {hue in degrees 0..360, saturation 0..1, value 0..1}. Alpha is ignored. A grey has hue 0 and
     * saturation 0; black also has value 0.
     */
    public static float[] argbToHsv(int argb) {
        float r = red(argb) / 255f, g = green(argb) / 255f, b = blue(argb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float hue;
        if (delta == 0f) hue = 0f;
        else if (max == r) hue = 60f * (((g - b) / delta) % 6f);
        else if (max == g) hue = 60f * ((b - r) / delta + 2f);
        else hue = 60f * ((r - g) / delta + 4f);
        if (hue < 0f) hue += 360f;
        float sat = max == 0f ? 0f : delta / max;
        return new float[]{hue, sat, max};
    }

    /**
     * Hue in degrees (wrapped into 0..360), saturation and value 0..1 (clamped), alpha 0..255.
     * For example hsvToArgb(120, 1, 1, 255) gives opaque pure green, 0xFF00FF00.
     */
    public static int hsvToArgb(float h, float s, float v, int a) {
        h = ((h % 360f) + 360f) % 360f;
        s = Math.max(0f, Math.min(1f, s));
        v = Math.max(0f, Math.min(1f, v));
        float c = v * s;
        float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));
        float m = v - c;
        float r, g, b;
        switch ((int) (h / 60f)) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        return argb(a, Math.round((r + m) * 255f), Math.round((g + m) * 255f), Math.round((b + m) * 255f));
    }

    /** Eight upper-case hex digits, red first and alpha last: 0x80FF0000 gives "FF000080". */
    public static String toHexRRGGBBAA(int argb) {
        return String.format("%02X%02X%02X%02X", red(argb), green(argb), blue(argb), alpha(argb));
    }

    /**
     * Reads RRGGBBAA text back to ARGB. Anything but exactly eight hex digits (either case) gives
     * null, so a half-typed value is never applied.
     */
    public static Integer parseHexRRGGBBAA(String s) {
        if (s == null || s.length() != 8) return null;
        for (int i = 0; i < 8; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) return null;
        }
        int rgba = (int) Long.parseLong(s, 16);
        // RRGGBBAA -> AARRGGBB: the low byte (alpha) moves to the top.
        return (rgba >>> 8) | (rgba << 24);
    }

    /**
     * Swaps the red and blue bytes, turning ARGB into the ABGR order NativeImage pixels use. Doing
     * it twice gives the input back, so the same call also reads native pixels as ARGB.
     */
    public static int argbToNativeAbgr(int argb) {
        return (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF);
    }

    private static int clamp255(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private ColorUtil() {}
}
