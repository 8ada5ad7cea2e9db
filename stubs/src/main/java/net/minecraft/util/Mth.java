// Stand-in for Minecraft's Mth: small maths helpers.
package net.minecraft.util;

public final class Mth {
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static int floor(double v) { return (int) Math.floor(v); }
    /** Degrees as a byte, 256 steps a turn, as the game packs rotations. */
    public static byte packDegrees(float degrees) { return (byte) floor(degrees * 256.0F / 360.0F); }

    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int floor(float v) { return (int) Math.floor(v); }
    /** The signed shortest turn from a to b, in degrees. */
    public static float degreesDifference(float a, float b) { return wrapDegrees(b - a); }

    private Mth() {}
}
