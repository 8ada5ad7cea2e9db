package com.quavonix.paint;

/**
 * The paintable body-part rectangles of the 64×64 skin, for the base and the overlay layer, with
 * helpers for indexing canvases and scaling the regions to higher canvas resolutions.
 */
public final class SkinRegions {

    private SkinRegions() {}

    public static final int SIZE = 64;
    public static final int PIXELS = SIZE * SIZE;

    /** High-res canvas: 2× density. */
    public static final int HD_SCALE = 2;
    public static final int HD_SIZE = SIZE * HD_SCALE; // 128
    public static final int HD_PIXELS = HD_SIZE * HD_SIZE; // 16384
    /** Ultra-high-res canvas: 4× density. */
    public static final int UHD_SCALE = 4;
    public static final int UHD_SIZE = SIZE * UHD_SCALE; // 256
    public static final int UHD_PIXELS = UHD_SIZE * UHD_SIZE; // 65536

    /** The working canvas sides, ascending: baseline, {@link #HD_SIZE}, {@link #UHD_SIZE}. */
    public static final int[] RESOLUTIONS = {SIZE, HD_SIZE, UHD_SIZE};

    /** Is {@code n} one of the valid working canvas sides? */
    public static boolean isResolution(int n) {
        return n == SIZE || n == HD_SIZE || n == UHD_SIZE;
    }

    /** {@code part.ordinal()} → {@code {u, v, w, h}} in the 64×64 skin. */
    private static final int[][] REGIONS = new int[BodyPart.VALUES.length][];
    /**
     * Slots for parts without a rect stay null. inRect tolerates this; inRegion and regionScaled
     * do not.
     */
    private static final int[][] OVERLAY_REGIONS = new int[BodyPart.VALUES.length][];

    static {
        // Base-layer rects.
        REGIONS[BodyPart.HEAD.ordinal()] = new int[]{0, 0, 32, 16};
        // The base rects do not overlap one another, and neither do the overlay rects. Each leg
        // splits 10 rows upper plus 6 rows lower, for 16 in total.
        REGIONS[BodyPart.BODY.ordinal()] = new int[]{16, 16, 24, 16};
        REGIONS[BodyPart.RIGHT_ARM.ordinal()] = new int[]{40, 16, 16, 16};
        REGIONS[BodyPart.LEFT_ARM.ordinal()] = new int[]{32, 48, 16, 16};
        REGIONS[BodyPart.RIGHT_LEG.ordinal()] = new int[]{0, 16, 16, 10};
        REGIONS[BodyPart.RIGHT_LEG_LOWER.ordinal()] = new int[]{0, 26, 16, 6};
        REGIONS[BodyPart.LEFT_LEG.ordinal()] = new int[]{16, 48, 16, 10};
        REGIONS[BodyPart.LEFT_LEG_LOWER.ordinal()] = new int[]{16, 58, 16, 6};

        // Overlay-layer rects.
        OVERLAY_REGIONS[BodyPart.HEAD.ordinal()] = new int[]{32, 0, 32, 16};
        OVERLAY_REGIONS[BodyPart.BODY.ordinal()] = new int[]{16, 32, 24, 16};
        OVERLAY_REGIONS[BodyPart.RIGHT_ARM.ordinal()] = new int[]{40, 32, 16, 16};
        OVERLAY_REGIONS[BodyPart.LEFT_ARM.ordinal()] = new int[]{48, 48, 16, 16};
        OVERLAY_REGIONS[BodyPart.RIGHT_LEG.ordinal()] = new int[]{0, 32, 16, 10};
        OVERLAY_REGIONS[BodyPart.RIGHT_LEG_LOWER.ordinal()] = new int[]{0, 42, 16, 6};
        OVERLAY_REGIONS[BodyPart.LEFT_LEG.ordinal()] = new int[]{0, 48, 16, 10};
        OVERLAY_REGIONS[BodyPart.LEFT_LEG_LOWER.ordinal()] = new int[]{0, 58, 16, 6};
    }

    /** Is {@code (x,y)} inside the rectangle {@code r = [u,v,w,h]}? False for a null {@code r} (an unassigned part slot). */
    private static boolean inRect(int[] r, int x, int y) {
        return r != null && x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
    }

    /** Base-layer region rectangle of a part. */
    public static int[] region(BodyPart part) {
        // Returns the shared table row, not a copy, so callers must not write into it.
        return REGIONS[part.ordinal()];
    }

    /** Is skin texel {@code (x,y)} inside {@code part}'s base-layer rectangle? */
    public static boolean inRegion(BodyPart part, int x, int y) {
        int[] r = REGIONS[part.ordinal()];
        // There is no null check here, so part must have an assigned rect.
        return x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
    }

    /** Body part whose base-layer rectangle covers {@code (x,y)} of the 64² skin, or {@code null}. */
    public static BodyPart partAt(int x, int y) {
        // x and y must lie in 0..63. index does not check bounds, so an out-of-range x reads a
        // texel in another row.
        return PART_LUT[index(x, y)];
    }

    /** Body part whose OVERLAY rectangle covers {@code (x,y)} of the 64² skin, or {@code null}. */
    public static BodyPart overlayPartAt(int x, int y) {
        return OVERLAY_LUT[index(x, y)];
    }

    /** Row-major index of skin texel {@code (x,y)} into the 64² canvas. */
    public static int index(int x, int y) {
        return y * SIZE + x;
    }

    /** Row-major index into a canvas of side {@code canvasSize} (the general form of {@link #index}). */
    public static int indexIn(int x, int y, int canvasSize) {
        return y * canvasSize + x;
    }

    /** {@code part}'s base-layer rect scaled to a canvas of side {@code canvasSize}: {@code {u, v, w, h}} in that canvas's texel space. 64 → the raw rect. */
    public static int[] regionScaled(BodyPart part, int canvasSize) {
        int[] r = REGIONS[part.ordinal()];
        // At 64 the shared table row itself is returned, so the result must be treated as
        // read-only.
        if (canvasSize == SIZE) return r;
        // canvasSize must be a multiple of 64. For 256, s = 4, and BODY {16,16,24,16} becomes
        // {64,64,96,64}.
        int s = canvasSize / SIZE;
        return new int[]{r[0] * s, r[1] * s, r[2] * s, r[3] * s};
    }

    /** Body part at canvas coords {@code (x, y)} on a canvas of side {@code canvasSize}, or null. A higher-resolution canvas reduces the texel to 64² space first. */
    public static BodyPart partAtScaled(int x, int y, int canvasSize) {
        if (canvasSize == SIZE) return partAt(x, y);
        int s = canvasSize / SIZE;
        // Each s×s block maps to one skin texel. For example, x = 100 on a 128 canvas reads skin
        // column 50.
        return partAt(x / s, y / s);
    }

    /** Body part at canvas coords {@code (x, y)} on a canvas of side {@code canvasSize}, checking the overlay rects. 64 → {@link #overlayPartAt}. */
    public static BodyPart overlayPartAtScaled(int x, int y, int canvasSize) {
        if (canvasSize == SIZE) return overlayPartAt(x, y);
        int s = canvasSize / SIZE;
        return overlayPartAt(x / s, y / s);
    }

    /** Per-texel lookups behind {@link #partAt} / {@link #overlayPartAt}, built once from the rect tables above; the first matching part in {@link BodyPart#VALUES} order wins. */
    private static final BodyPart[] PART_LUT = new BodyPart[PIXELS];
    private static final BodyPart[] OVERLAY_LUT = new BodyPart[PIXELS];

    static {
        // Static blocks run in text order. This block depends on the rect tables above already
        // being filled and on the lookup arrays declared just before it. Moving it earlier would
        // build empty lookups.
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++)
                for (BodyPart part : BodyPart.VALUES) {
                    // The first part in VALUES order wins. Because the rects do not overlap, the
                    // order only matters if a future rect overlaps another.
                    if (PART_LUT[index(x, y)] == null && inRect(REGIONS[part.ordinal()], x, y)) PART_LUT[index(x, y)] = part;
                    if (OVERLAY_LUT[index(x, y)] == null && inRect(OVERLAY_REGIONS[part.ordinal()], x, y)) OVERLAY_LUT[index(x, y)] = part;
                }
    }
}
