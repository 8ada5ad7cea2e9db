package com.quavonix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * Shared chrome for the menus and the HUD: hairline frames, window panels,
 * list and HUD cards, thin rules, colour easing and the round clock.
 * Panels hold groups of widgets; cards are the lighter tiles for rows and HUD boxes.
 */
public final class HudPanel {
    private HudPanel() {}

    /** Panel fill: darker than the 0xFF1E1F22 buttons, so they stand out on it. */
    private static final int PANEL_BG = 0xEB141518;
    private static final int CARD_BG = 0xD91E1F22;
    /** The neutral hairline every frame uses. */
    private static final int HAIRLINE = 0x45FFFFFF;
    /** Rules and card frames: fainter than the hairline. */
    private static final int RULE = 0x26FFFFFF;

    /**
     * Blends two ARGB colours channel by channel, alpha included. {@code t} is clamped to 0..1:
     * 0 gives {@code a}, 1 gives {@code b}.
     */
    public static int lerp(int a, int b, float t) {
        float f = Math.max(0f, Math.min(1f, t));
        int out = 0;
        // Each of the four 8-bit channels is eased on its own, from the top byte down.
        for (int shift = 24; shift >= 0; shift -= 8) {
            int ca = a >>> shift & 0xFF;
            int cb = b >>> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * f) << shift;
        }
        return out;
    }

    /** A 1 px outline just inside the box {@code (x, y, w, h)}. */
    public static void frame(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        // The sides skip the corner pixels the top and bottom already cover, so a translucent
        // colour is not drawn twice there.
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** A window panel: dark fill and the neutral hairline. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL_BG);
        frame(g, x, y, w, h, HAIRLINE);
    }

    /** A window panel with a 2 px accent strip across its top edge. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h, int accent) {
        panel(g, x, y, w, h);
        g.fill(x + 1, y + 1, x + w - 1, y + 3, accent);
    }

    /** A card: a lighter tile with a faint frame, for list rows and HUD boxes. */
    public static void card(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, CARD_BG);
        frame(g, x, y, w, h, RULE);
    }

    /** A card with a 2 px accent stripe down its left edge. */
    public static void card(GuiGraphicsExtractor g, int x, int y, int w, int h, int accent) {
        card(g, x, y, w, h);
        g.fill(x + 1, y + 1, x + 3, y + h - 1, accent);
    }

    /** A vertical 1 px rule of height {@code h}. */
    public static void divider(GuiGraphicsExtractor g, int x, int y, int h) {
        g.fill(x, y, x + 1, y + h, RULE);
    }

    /** A horizontal 1 px rule of width {@code w}. */
    public static void separator(GuiGraphicsExtractor g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, RULE);
    }

    /**
     * True while one of the menu's own screens is open (the tabbed menu and its sub-pages), so
     * the HUD boxes do not cover it.
     */
    public static boolean ownScreen(Minecraft mc) {
        Screen s = ClientShims.screen(mc);
        return s instanceof MecchaMenuScreen || s instanceof RoomAdvancedScreen
                || s instanceof RoomMembersScreen || s instanceof RoomInviteScreen
                || s instanceof ArenaListScreen;
    }

    /** The round clock as m:ss, e.g. 125 s gives "2:05". Negative values show "0:00". */
    public static String clock(int secs) {
        int s = Math.max(0, secs);
        return s / 60 + ":" + String.format("%02d", s % 60);
    }

    /** The clock's colour by the time left: white, amber from 30 s, red from 10 s. */
    public static int clockColor(int secs) {
        if (secs <= 10) return 0xFFFF7A6B;
        if (secs <= 30) return 0xFFFFC65C;
        return 0xFFFFFFFF;
    }
}
