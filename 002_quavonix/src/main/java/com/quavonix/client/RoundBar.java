package com.quavonix.client;

import com.quavonix.network.RoundStatePayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The round HUD at the top centre: a row of player-head tiles, one per hider
 * (green = still hidden, red = found), and below it a footer with the remaining
 * hider count, the seeker count and the clock. Fed by {@link RoundStatePayload}.
 */
public final class RoundBar {
    private RoundBar() {}

    private static final int HEAD = 8;
    private static final int GAP = 2;
    private static final int MAX_HEADS = 48;
    private static final int GREEN = 0xFF3CB043;
    private static final int RED   = 0xFFD84040;
    private static List<RoundStatePayload.Entry> entries = List.of();
    private static int phase, secondsLeft, seekers;
    /**
     * 18 until the first draw. An empty roster returns early and leaves the last value in place.
     */
    private static int bottom = 18;      // where we last drew, so panels below can stack under us
    private static int score;            // this player's score

    /** px below the top edge after the last HUD, so a later panel lands under it rather than on it. */
    public static int bottom() { return bottom; }

    /** This player's score. */
    public static int score() { return score; }
    private static final int GREEN_TEXT = 0xFFB8FFB8;

    public static void receive(RoundStatePayload payload) {
        entries = payload.entries();
        phase = payload.phase();
        secondsLeft = payload.secondsLeft();
        seekers = payload.seekers();
        score = payload.yourScore();
    }

    public static void clear() {
        entries = List.of(); phase = 0; secondsLeft = 0; seekers = 0; score = 0;
    }

    /** Seconds remaining in the current phase. */
    public static int secondsLeft() { return secondsLeft; }
    /** Number of seekers. */
    public static int seekers() { return seekers; }
    /** Round phase code. */
    public static int phase() { return phase; }
    /** The hider roster {@code (id, found)}. */
    public static List<RoundStatePayload.Entry> entries() { return entries; }

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        List<RoundStatePayload.Entry> list = entries;
        if (mc.player == null || ClientShims.hideGui(mc) || list.isEmpty()
                || HudPanel.ownScreen(mc)) return;  // don't cover a menu

        int n = list.size();
        int tile = HEAD + GAP;
        int screenW = mc.getWindow().getGuiScaledWidth();
        // heads per row that fit in 72% of the screen width, less three tiles;
        // more hiders than that wrap to a second row, past the cap they
        // collapse into a "+N" tail
        int perRowFit = Math.max(6, screenW * 72 / 100 / tile - 3);
        // Never more than two rows; further hiders go into the "+N" tag.
        int rows = n > perRowFit ? 2 : 1;
        // Two rows split the count evenly up to the cap. n=30 with fit 20 gives (30+1)/2 = 15 per
        // row. n=60 gives min(20, 24) = 20, so 40 shown and "+20".
        int perRow = rows == 1 ? n : Math.min(perRowFit, (Math.min(n, MAX_HEADS) + 1) / 2);
        int shown = Math.min(n, Math.min(MAX_HEADS, perRow * rows));
        int overflow = n - shown;

        int remaining = 0;
        for (RoundStatePayload.Entry e : list) if (!e.found()) remaining++;

        String tag = overflow > 0 ? "+" + overflow : null;
        // Minus the gap after the last tile in the row.
        int shownW = Math.min(shown, perRow) * tile - GAP;
        int barW = shownW + (tag != null ? GAP + mc.font.width(tag) : 0);
        String alive = remaining + " / " + n;
        String seek  = seekers + "✕";
        String clock = HudPanel.clock(secondsLeft);

        // footer: remaining, seekers, clock, separated by thin rules
        int gap = 8;
        int wH = mc.font.width(alive), wS = mc.font.width(seek), wC = mc.font.width(clock);
        // Each of the two 1px dividers has a gap on both sides.
        int used = wH + gap + 1 + gap + wS + gap + 1 + gap + wC;     // content width + 2 dividers
        int padX = 6, padY = 5;
        int footer = 12;
        int rowsH = rows * tile - GAP;
        int w = Math.max(barW, used);                   // card = the wider of heads and footer
        int x0 = (screenW - barW) / 2;                  // heads, centred
        int boxX = (screenW - w) / 2;                   // card, centred
        int y = 8;

        HudPanel.card(g, boxX - padX, y - padY, w + padX * 2, rowsH + padY * 2 + footer);
        // Bottom edge of the card: top at y−padY, then rows, both paddings and the footer.
        bottom = y - padY + rowsH + padY * 2 + footer;

        for (int i = 0; i < shown; i++) {
            RoundStatePayload.Entry e = list.get(i);
            // Row-major: tiles fill the first row before the second.
            int tx = x0 + (i % perRow) * tile;
            int ty = y + (i / perRow) * tile;
            g.fill(tx - 1, ty - 1, tx + HEAD + 1, ty + HEAD + 1, e.found() ? RED : GREEN);
            PlayerHeads.draw(g, e.id(), tx, ty, HEAD);
        }
        // The tag trails the last row.
        if (tag != null) g.text(mc.font, tag, x0 + shownW + GAP, y + (rows - 1) * tile, 0xFFB9BBC4);

        // footer: counter · seekers · clock, divided.
        int by = y + rowsH + 3;
        HudPanel.separator(g, boxX - padX + 1, by - 1, w + padX * 2 - 2);
        int fx = (screenW - used) / 2;
        g.text(mc.font, alive, fx, by + 2, GREEN_TEXT);
        int sx = fx + wH + gap;
        g.fill(sx, by + 1, sx + 1, by + 10, 0x26FFFFFF);
        int hx = sx + 1 + gap;
        g.text(mc.font, seek, hx, by + 2, 0xFFFF7A6B);
        int tx = hx + wS + gap;
        g.fill(tx, by + 1, tx + 1, by + 10, 0x26FFFFFF);
        // Phase 1 uses a fixed colour; other phases colour the clock by the time left.
        g.text(mc.font, clock, tx + 1 + gap, by + 2, phase == 1 ? 0xFF7FE0A0 : HudPanel.clockColor(secondsLeft));
    }
}
