package com.quavonix.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * One mouse glyph, drawn with nothing but fills: a rounded body outline, a split at the shoulders, a wheel,
 * and a lit button when the binding presses one.
 *
 * The glyph is built at four times its size (40x52) and scaled down on the way out.
 */
public final class MouseGlyph {
    public static final int W = 10;
    public static final int H = 13;
    private static final int S = 4; // supersample factor; the glyph is built at 40x52 then shrunk

    /**
     * The hi-res canvas is 10*4 = 40 by 13*4 = 52.
     */
    private static final int GW = W * S;
    private static final int GH = H * S;

    private static final int BODY = 0xFF2B2B2B;
    private static final int LINE = 0xFFD2D8E0;
    private static final int HL = 0xFF7FE0A0;

    private MouseGlyph() {}

    /** Which glyph to draw. */
    public enum Action {
        LEFT,
        RIGHT,
        SCROLL,
        WHEEL_DRAG,
        MIDDLE
    }

    /**
     * A null or unknown key gives null; draw then shows the bare outline with nothing lit.
     */
    public static Action fromKey(String key) {
        if (key == null) return null;
        return switch (key) {
            case "LClick" -> Action.LEFT;
            case "RClick" -> Action.RIGHT;
            case "Scroll" -> Action.SCROLL;
            case "Wheel drag" -> Action.WHEEL_DRAG;
            case "MClick" -> Action.MIDDLE;
            default -> null;
        };
    }

    /** Draws the glyph; {@code (x, y)} is its top-left. */
    public static void draw(GuiGraphicsExtractor g, int x, int y, Action action) {
        // Build hi-res, shrink on the way out.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        // A 1/4 scale brings the 40x52 drawing back to 10x13 GUI pixels, so the hi-res coordinates
        // below never reach the caller.
        g.pose().scale(1f / S, 1f / S);
        drawHi(g, action);
        g.pose().popMatrix();
    }

    private static void drawHi(GuiGraphicsExtractor g, Action action) {
        int r = 8;                 // body corner radius
        // 24 of the 52 hi-res rows, a little under halfway down.
        int split = 24;            // where the button split meets the body, ~the shoulders
        int cx = GW / 2;           // centre axis
        int div = 2;               // half width of the button divider

        // Body outline, traced by rrect so the corners stay round.
        rrect(g, 0, 0, GW, GH, r, LINE);
        // Hole, to make it a ring.
        rrect(g, S, S, GW - S, GH - S, r - S, BODY);

        // Lit button.
        if (action == Action.LEFT) g.fill(2 * S, 2 * S, cx - div, split, HL);
        else if (action == Action.RIGHT) g.fill(cx + div, 2 * S, GW - 2 * S, split, HL);

        // Button split across the body, and the centre divider above it.
        g.fill(S, split, GW - S, split + S, LINE);
        // The divider runs from just under the top edge down to the split.
        g.fill(cx - div, S, cx + div, split, LINE);

        // Wheel: a pill on the centre axis, lit for any wheel action.
        int wheelW = 5;
        int wheelTop = 2 * S;
        // The wheel ends at 27, a little past the split at 24, so it overlaps the split line.
        int wheelBot = 27;
        if (action == Action.SCROLL || action == Action.WHEEL_DRAG || action == Action.MIDDLE) {
            // Radius equals the half width (5), so both ends of the 10 px pill are fully round.
            rrect(g, cx - wheelW, wheelTop, cx + wheelW, wheelBot, wheelW, HL);
        }

        // Chevrons for scrolling, above and below the wheel.
        if (action == Action.SCROLL) {
            int gap = 3;
            // The chevrons sit 3 hi-res px clear of the pill; each is 9 rows tall, the upper one cut at the border.
            triUp(g, cx, wheelTop - gap);    // ^ just above the pill
            triDown(g, cx, wheelBot + gap);  // v just below it
        }
    }

    /** Chevron pointing up, base (full width) at by. */
    private static void triUp(GuiGraphicsExtractor g, int cx, int by) {
        // With S = 4 this is 9 rows, half-widths 1 to 9, so the base is 18 hi-res px wide.
        int h = S * 9 / 4;
        for (int i = 0; i < h; i++) {
            int w = 1 + i;         // widens 1px per row
            if (by - h + i < S) continue; // keep inside the top border
            g.fill(cx - w, by - h + i, cx + w, by - h + i + 1, HL);
        }
    }

    /** Chevron pointing down, base (full width) at ty. */
    private static void triDown(GuiGraphicsExtractor g, int cx, int ty) {
        int h = S * 9 / 4;
        for (int i = 0; i < h; i++) {
            int w = h - i;         // narrows 1px per row as it goes down
            g.fill(cx - w, ty + i, cx + w, ty + i + 1, HL);
        }
    }

    /**
     * A filled rounded rect with corner radius {@code r}: a middle strip, two side bands, and one row per
     * corner line inset along a circular arc.
     */
    private static void rrect(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int r, int color) {
        // Also covers a radius too small for arcs; the hole is drawn at r - S = 4, so it still
        // gets round corners.
        if (r <= 0) {
            g.fill(x0, y0, x1, y1, color);
            return;
        }
        g.fill(x0 + r, y0, x1 - r, y1, color);     // full-height middle strip
        g.fill(x0, y0 + r, x0 + r, y1 - r, color); // left straight band
        g.fill(x1 - r, y0 + r, x1, y1 - r, color); // right straight band
        // Example r = 8: row 0 gives sqrt(64 - 49) ≈ 3.87, rounding to 4, so an inset of 4; row 7
        // gives sqrt(64) = 8, an inset of 0.
        for (int dy = 0; dy < r; dy++) {
            // Inset of this row from the circle of radius r.
            int dx = r - (int) Math.round(Math.sqrt((double) r * r - (double) (r - 1 - dy) * (r - 1 - dy)));
            // top and bottom corner rows, mirrored
            g.fill(x0 + dx, y0 + dy,         x1 - dx, y0 + dy + 1,     color);
            // These rows overlap the middle strip; with opaque colours the overdraw does not show.
            g.fill(x0 + dx, y1 - 1 - dy,     x1 - dx, y1 - dy,         color);
        }
    }
}
