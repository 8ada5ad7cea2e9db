package com.quavonix.client;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Key-binding ("input") overlays for the styled screens — "press a key to
 * control it" hints. Drawn from the vanilla font with flat fills.
 */
public final class ControlHints {

    private ControlHints() {}

    /** Keycap metrics — shared by the width measures and draws so they agree. */
    private static final int PAD = 4;
    /**
     * KEY_H 13 inside ROW_H 16 leaves a 3 px gap between stacked rows.
     */
    private static final int KEY_H = 13;
    private static final int ROW_H = 16;

    /**
     * Colours are packed ARGB written as signed ints.
     */
    private static final int KEY_FILL = -13948117;
    private static final int KEY_HI = -9539986;
    private static final int KEY_LO = -15461356;
    private static final int KEY_TXT = -1250068;
    private static final int DESC_TXT = -3618616;
    private static final int HEADER_TXT = -11702;
    private static final int PANEL_BG = -871362544;
    private static final int PANEL_BORDER = -10855846;

    /** Width of a rendered keycap ({@link MouseGlyph}-sized when {@code key} is a mouse icon). */
    public static int keyWidth(Font font, String key) {
        MouseGlyph.Action m = MouseGlyph.fromKey(key);
        // 12 must match the width keycap returns for a mouse icon, or measured layouts drift from
        // what is drawn.
        return m != null ? 12 : font.width(key) + PAD * 2;
    }

    /**
     * Draws one keycap at (x, y); returns its width. {@code key} is the
     * rebindable KeyMapping label ("LSHIFT+T") — or a mouse token
     * for the read-only mouse verbs, which draw as cursor icons instead.
     */
    public static int keycap(GuiGraphicsExtractor g, Font font, int x, int y, String key) {
        MouseGlyph.Action m = MouseGlyph.fromKey(key);
        if (m != null) {
            MouseGlyph.draw(g, x, y, m);
            return 12;
        }
        // A label 20 px wide gives a 28 px keycap, with PAD on each side.
        int w = font.width(key) + PAD * 2;
        g.fill(x, y, x + w, y + KEY_H, KEY_FILL);
        g.fill(x,         y,         x + w, y + 1,          KEY_HI); // top
        g.fill(x,         y,         x + 1, y + KEY_H,      KEY_HI); // left
        g.fill(x,         y + KEY_H - 1, x + w, y + KEY_H,  KEY_LO); // bottom
        g.fill(x + w - 1, y,         x + w, y + KEY_H,      KEY_LO); // right
        // This centres 8 px text in the 13 px cap: (13 - 8 + 1) / 2 = 3 px down.
        g.text(font, key, x + PAD, y + (KEY_H - 8 + 1) / 2, KEY_TXT, false);
        return w;
    }

    /**
     * (width, height) of {@link #legendBottomRight} for these rows — lets a
     * screen budget the legend as bottom content instead of drawing it and
     * hoping nothing else landed there.
     */
    public static int[] measureLegend(Font font, String header, List<String[]> rows) {
        // This repeats the layout maths of legendBottomRight. Change both together or the budgeted
        // size stops matching the drawn one.
        int n = rows.size();
        // 5 rows split 3 and 2. With 1 row, col2W stays 0, so no column gap is added.
        int per = (n + 1) / 2;
        int col1W = 0, col2W = 0;
        for (int i = 0; i < n; i++) {
            int w = keyWidth(font, rows.get(i)[0]) + PAD + font.width(rows.get(i)[1]);
            if (i < per) col1W = Math.max(col1W, w); else col2W = Math.max(col2W, w);
        }
        int colGap = 12;
        int headerH = header == null ? 0 : font.lineHeight + 4;
        int bodyW = col1W + (col2W > 0 ? colGap + col2W : 0);
        int contentW = Math.max(bodyW, header == null ? 0 : font.width(header));
        // Height is 4 px pad, the header, and per rows, minus the unused gap below the last row,
        // plus 4 px. 3 rows with no header: 4 + 48 - 3 + 4 = 53.
        return new int[]{ contentW + 8, 4 + headerH + per * ROW_H - (ROW_H - KEY_H) + 4 };
    }

    /** Two-column key hints docked bottom-right. */
    public static void legendBottomRight(GuiGraphicsExtractor g, Font font, int rightX, int bottomY,
                                         String header, List<String[]> rows) {
        int n = rows.size();
        int per = (n + 1) / 2;                       // first column takes the extra one

        int col1W = 0, col2W = 0;
        for (int i = 0; i < n; i++) {
            int w = keyWidth(font, rows.get(i)[0]) + PAD + font.width(rows.get(i)[1]);
            if (i < per) col1W = Math.max(col1W, w); else col2W = Math.max(col2W, w);
        }
        int colGap = 12;
        int headerH = header == null ? 0 : font.lineHeight + 4;
        int bodyW = col1W + (col2W > 0 ? colGap + col2W : 0);
        int contentW = Math.max(bodyW, header == null ? 0 : font.width(header));
        int panelW = contentW + 8;
        int panelH = 4 + headerH + per * ROW_H - (ROW_H - KEY_H) + 4;

        int x0 = rightX - panelW;
        int y0 = bottomY - panelH;
        panel(g, x0, y0, rightX, bottomY);

        int yTop = y0 + 4;
        if (header != null) {
            g.text(font, header, x0 + 4, yTop, HEADER_TXT, false);
            yTop += headerH;
        }

        int x1 = x0 + 4;                             // column 1 left edge
        // Column 2 starts after the widest column 1 entry, so descriptions in column 1 never
        // overlap it.
        int x2 = x1 + col1W + colGap;                // column 2 left edge
        for (int i = 0; i < n; i++) {
            boolean col2 = i >= per;
            int cx = col2 ? x2 : x1, ry = yTop + (col2 ? i - per : i) * ROW_H;
            int kw = keycap(g, font, cx, ry, rows.get(i)[0]);
            g.text(font, rows.get(i)[1], cx + kw + PAD, ry + (KEY_H - 8 + 1) / 2,
                    DESC_TXT, false);
        }
    }

    /**
     * One key→action card in the same bottom-right dock as {@link #legendBottomRight},
     * scaled (e.g. 0.5 for a smaller look) around its dock corner. The caller owns
     * the background dim and the spacing between stacked cards.
     */
    public static void legendCardBottomRight(GuiGraphicsExtractor g, Font font, int rightX, int bottomY,
                                             List<String[]> rows, float scale) {
        int contentW = 0;
        for (String[] r : rows) contentW = Math.max(contentW, keyWidth(font, r[0]) + PAD + font.width(r[1]));
        int panelW = contentW + 8;
        // Like the legend, but a single column, so every row counts toward the height.
        int panelH = 4 + rows.size() * ROW_H - (ROW_H - KEY_H) + 4;
        int x0 = rightX - panelW, y0 = bottomY - panelH;

        // Shrink about the card's bottom-right corner so it sits under its neighbour.
        g.pose().pushMatrix();
        // Translate, scale, then translate back: this scales about (rightX, bottomY). That corner
        // stays fixed and the card shrinks toward it.
        g.pose().translate(rightX, bottomY);
        g.pose().scale(scale, scale);
        g.pose().translate(-rightX, -bottomY);

        panel(g, x0, y0, rightX, bottomY);
        for (int i = 0; i < rows.size(); i++) {
            int ry = y0 + 4 + i * ROW_H;
            int kw = keycap(g, font, x0 + 4, ry, rows.get(i)[0]);
            g.text(font, rows.get(i)[1], x0 + 4 + kw + PAD, ry + (KEY_H - 8 + 1) / 2,
                    DESC_TXT, false);
        }

        g.pose().popMatrix();
    }

    /** A single row of key→action pairs, horizontally centred on {@code cx}. */
    public static void rowCentered(GuiGraphicsExtractor g, Font font, int cx, int y, List<String[]> pairs) {
        int total = -8;                              // first pair gets no leading gap
        // Key-to-text gap here is 3 px, not PAD. The total must use the same sums as the advance
        // below, or the row drifts off centre.
        for (String[] p : pairs) total += keyWidth(font, p[0]) + 3 + font.width(p[1]) + 8;
        // With no pairs the total is -8 and nothing is drawn.
        int x = cx - total / 2;
        for (String[] p : pairs) {
            int kw = keycap(g, font, x, y, p[0]);
            g.text(font, p[1], x + kw + 3, y + (KEY_H - 8 + 1) / 2, DESC_TXT, false);
            x += kw + 3 + font.width(p[1]) + 8;
        }
    }

    /**
     * The 1 px border is drawn inside the rectangle, over the fill.
     */
    private static void panel(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        g.fill(x0, y0, x1, y1, PANEL_BG);
        g.fill(x0, y0, x1, y0 + 1, PANEL_BORDER);
        g.fill(x0, y1 - 1, x1, y1, PANEL_BORDER);
        g.fill(x0, y0, x0 + 1, y1, PANEL_BORDER);
        g.fill(x1 - 1, y0, x1, y1, PANEL_BORDER);
    }
}
