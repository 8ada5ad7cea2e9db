package com.quavonix.game;

/**
 * 2D skin canvas helpers for the hider painter.
 *
 * A hider's skin is a 64x64 surface laid out like a vanilla player skin
 * sheet, pixels stored as ARGB ints (0xAARRGGBB).
 *
 * Default skin for a new hider is white on the primary body regions.
 */
public final class SkinData {

    public static final int WIDTH = 64;
    public static final int HEIGHT = 64;
    /**
     * 64 * 64 = 4096 ints, one per pixel, row-major.
     */
    public static final int SIZE = WIDTH * HEIGHT;
    /**
     * Alpha 0xFF makes it fully opaque.
     */
    public static final int WHITE = 0xFFFFFFFF;

    /** A fresh skin canvas with the primary regions filled white. */
    public static int[] newWhiteSkin() {
        // Pixels outside the filled regions stay 0, which is transparent.
        int[] px = new int[SIZE];
        // Fill the primary cuboid skin regions (head/body/arms/legs, first
        // layer) with opaque white. 64x64 vanilla skin layout:
        //   head     @ (0,0)  8x8x8     -> x 0..32 top rows
        //   body     @ (16,16) 8x12x4   -> x 16..40 rows 16..31
        //   arms     @ (40,16)/(32,48)
        //   legs     @ (0,16)/(16,48)
        fillRect(px, 0, 0, 32, 16);       // head band
        fillRect(px, 16, 16, 24, 16);     // body band
        fillRect(px, 40, 16, 16, 16);     // right arm
        fillRect(px, 0, 16, 16, 16);      // right leg
        fillRect(px, 32, 48, 16, 16);     // left arm (64-tall only)
        fillRect(px, 16, 48, 16, 16);     // left leg (64-tall only)
        return px;
    }

    private static void fillRect(int[] px, int x0, int y0, int w, int h) {
        // No bounds check. Every caller keeps x0 + w and y0 + h within 64, and the largest is the
        // right arm at 40 + 16 = 56 wide.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                px[(y0 + y) * WIDTH + (x0 + x)] = WHITE;
    }

    /** Whether the coordinates lie within the canvas. */
    public static boolean inBounds(int x, int y) {
        return x >= 0 && y >= 0 && x < WIDTH && y < HEIGHT;
    }

    public static int index(int x, int y) {
        // Row-major: (3, 2) gives 2 * 64 + 3 = 131. Unchecked, so call inBounds first.
        return y * WIDTH + x;
    }

    private SkinData() {}
}
