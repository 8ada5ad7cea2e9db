package com.quavonix.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The shuffle glyph: two crossing strokes, each ending in an arrowhead on the
 * right. Laid out on a 16×14 grid and drawn at {@code scale} px per cell, so it
 * is 16·scale px wide and 14·scale px tall.
 */
public final class ShuffleIcon {
    private ShuffleIcon() {}

    /** Draws the glyph with its top-left at (x, y). */
    public static void draw(GuiGraphicsExtractor g, int x, int y, int scale, int color) {
        // The two tails on the left, 2 cells thick: one high, one low.
        cell(g, x, y, scale, 0, 2, 3, 2, color);
        cell(g, x, y, scale, 0, 10, 3, 2, color);
        // The crossing strokes: 2×2 steps down-right from the high tail and up-right from the low
        // one, meeting in the middle and ending on the row of the opposite arrow.
        for (int i = 0; i <= 8; i++) {
            cell(g, x, y, scale, 3 + i, 2 + i, 2, 2, color);
            cell(g, x, y, scale, 3 + i, 10 - i, 2, 2, color);
        }
        // Arrowheads pointing right: columns 6, 4 and 2 cells tall, centred on each stroke's end.
        for (int c = 0; c < 3; c++) {
            int half = 3 - c;
            cell(g, x, y, scale, 13 + c, 3 - half, 1, half * 2, color);
            cell(g, x, y, scale, 13 + c, 11 - half, 1, half * 2, color);
        }
    }

    /** Fills a {@code w}×{@code h} block of grid cells at cell (cx, cy). */
    private static void cell(GuiGraphicsExtractor g, int x, int y, int scale, int cx, int cy, int w, int h, int color) {
        g.fill(x + cx * scale, y + cy * scale, x + (cx + w) * scale, y + (cy + h) * scale, color);
    }
}
