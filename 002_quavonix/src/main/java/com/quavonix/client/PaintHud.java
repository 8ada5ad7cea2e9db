package com.quavonix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The paint / lock overlay: the transform gizmos and the place warning while locked, the swatch
 * column and texture stamp while painting, the pose wheel, a status line under the round bar and
 * the key legend docked bottom-right. While an arena preview shot is armed it shows only the
 * shot's key hint.
 */
public final class PaintHud {

    private PaintHud() {}

    /** {@link #wheelIndexAt} result for the wheel's centre (next page). */
    public static final int HUB = -2;

    private static final int WHEEL_R = 84;
    private static final int HUB_R = 26;
    private static final int ENTRY_MIN_W = 24;
    private static final int ENTRY_H = 14;

    private static final int SWATCH = 12;
    private static final int SWATCH_GAP = 3;
    private static final int PALETTE_X = 8;

    private static final int STATUS_TXT = 0xFFE8ECF2;
    private static final int HINT_TXT = 0xFFFFE066;
    private static final int ENTRY_TXT = 0xFFE8ECF2;
    private static final int LOCKED_TXT = 0xFF6E7076;
    private static final int HOT = 0xFF7FE0A0;
    private static final int SELECTED = 0xFFFFFFFF;
    private static final int SWATCH_EDGE = 0xFF000000;

    public static void renderHud(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || ClientShims.hideGui(mc)) return;
        Font font = mc.font;
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        // Stacks under the round bar while a round shows one.
        int top = RoundBar.entries().isEmpty() ? 6 : RoundBar.bottom() + 4;

        if (ArenaShot.active()) {
            g.centeredText(font, ArenaShot.hint(), w / 2, top, HINT_TXT);
            return;
        }
        if (ClientShims.screen(mc) != null) return;

        float partialTick = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        LockControls.frame(mc, partialTick);

        // The gizmos check the lock themselves and clear their hit areas when hidden.
        PlacePreview.update();
        RotateGizmo.render(g, partialTick);
        MoveGizmo.render(g, partialTick);
        PlacePreview.render(g, font, w, h);

        if (BodyPaint.isPainting()) renderPalette(g, h);
        if (LockControls.wheelOpen()) renderWheel(g, font, w, h);

        Component status = status();
        if (status != null) g.centeredText(font, status, w / 2, top, STATUS_TXT);
        List<String[]> rows = legend();
        if (!rows.isEmpty() && WindowLayouts.flag(WindowLayouts.HOTKEY_CARD, true)) {
            ControlHints.legendBottomRight(g, font, w - 4, h - 4, null, rows);
        }
    }

    private static Component status() {
        if (LockControls.wheelOpen()) return null;
        if (BodyPaint.isPainting()) {
            return Component.translatable(BodyPaint.paintingProp() ? "meccha.paint.status_prop" : "meccha.paint.status",
                    BodyPaint.slot() + 1, PaintSlots.count());
        }
        return LockControls.isLocalLocked() ? Component.translatable("meccha.lock.status") : null;
    }

    /** Key rows for the current mode; the wheel has its own row under it. */
    private static List<String[]> legend() {
        List<String[]> rows = new ArrayList<>();
        if (LockControls.wheelOpen()) return rows;
        String paint = keyLabel(LockControls.paintKey, "F");
        if (BodyPaint.isPainting()) {
            rows.add(row("LClick", "meccha.hint.paint"));
            rows.add(row("RClick", "meccha.hint.pick_colour"));
            if (ClientPaintState.textureBrushAllowed()) rows.add(row("Shift+RClick", "meccha.hint.pick_texture"));
            rows.add(row("MClick", "meccha.hint.hide_part"));
            rows.add(row("Wheel drag", "meccha.hint.turn_camera"));
            rows.add(row("1-" + PaintSlots.count(), "meccha.hint.canvas_slot"));
            rows.add(row(paint, "meccha.hint.done"));
            rows.add(row("Esc", "meccha.hint.stand_up"));
        } else if (LockControls.isLocalLocked()) {
            rows.add(row("LClick", "meccha.hint.drag_handles"));
            rows.add(row("MClick", "meccha.hint.toggle_handles"));
            rows.add(row("Wheel drag", "meccha.hint.turn_camera"));
            rows.add(row(paint, "meccha.hint.start_paint"));
            rows.add(row(keyLabel(LockControls.poseWheelKey, "R"), "meccha.hint.pose_wheel"));
            rows.add(row("Esc", "meccha.hint.stand_up"));
        }
        return rows;
    }

    private static String[] row(String key, String descKey) {
        return new String[]{key, Component.translatable(descKey).getString()};
    }

    /** The live key of a mapping, as the tutorial shows it; the default letter before registration. */
    private static String keyLabel(KeyMapping key, String fallback) {
        return key == null ? fallback : key.getTranslatedKeyMessage().getString();
    }

    // ---- palette ---------------------------------------------------------------

    private static int paletteTop(int h, int n) {
        return (h - n * (SWATCH + SWATCH_GAP)) / 2;
    }

    /** The swatch under GUI pixel (mx, my), or -1. */
    public static int swatchAt(double mx, double my, int h, int n) {
        if (mx < PALETTE_X || mx >= PALETTE_X + SWATCH) return -1;
        int top = paletteTop(h, n);
        if (my < top) return -1;
        int i = (int) ((my - top) / (SWATCH + SWATCH_GAP));
        // The gap below each swatch belongs to none.
        boolean inSwatch = my - top - i * (SWATCH + SWATCH_GAP) < SWATCH;
        return i < n && inSwatch ? i : -1;
    }

    private static void renderPalette(GuiGraphicsExtractor g, int h) {
        int[] palette = ClientPaintState.palette();
        int top = paletteTop(h, palette.length);
        int[] stamp = ClientPaintState.stamp();
        for (int i = 0; i < palette.length; i++) {
            int y = top + i * (SWATCH + SWATCH_GAP);
            // The selected swatch is framed white while it is the brush.
            int edge = i == ClientPaintState.selected() && stamp == null ? SELECTED : SWATCH_EDGE;
            g.fill(PALETTE_X - 1, y - 1, PALETTE_X + SWATCH + 1, y + SWATCH + 1, edge);
            g.fill(PALETTE_X, y, PALETTE_X + SWATCH, y + SWATCH, palette[i]);
        }
        if (stamp == null) return;
        // The texture stamp, 8x8 texels at 2 px each, framed as the brush under the swatches.
        int sx = PALETTE_X - 2;
        int sy = top + palette.length * (SWATCH + SWATCH_GAP) + 2;
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, SELECTED);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                g.fill(sx + x * 2, sy + y * 2, sx + x * 2 + 2, sy + y * 2 + 2, stamp[y * 8 + x]);
            }
        }
    }

    // ---- pose wheel --------------------------------------------------------------

    /**
     * The wheel entry under GUI pixel (mx, my): entries sit clockwise from straight up around the
     * screen centre, the nearest by angle is hovered; {@link #HUB} over the centre, -1 far away.
     */
    public static int wheelIndexAt(double mx, double my, int w, int h, int n) {
        double dx = mx - w / 2.0;
        double dy = my - h / 2.0;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist < HUB_R) return HUB;
        if (n == 0 || dist > WHEEL_R * 1.6) return -1;
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += 2 * Math.PI;
        return (int) Math.round(angle / (2 * Math.PI / n)) % n;
    }

    private static void renderWheel(GuiGraphicsExtractor g, Font font, int w, int h) {
        List<LockControls.WheelEntry> entries = LockControls.wheelEntries();
        int n = entries.size();
        int cx = w / 2;
        int cy = h / 2;
        int hover = LockControls.wheelHover();

        HudPanel.card(g, cx - HUB_R, cy - HUB_R / 2 - 4, HUB_R * 2, HUB_R + 8,
                hover == HUB ? HOT : 0xFF9BA0AA);
        g.centeredText(font, LockControls.wheelPageTitle(), cx, cy - 9, ENTRY_TXT);
        g.centeredText(font, Component.literal((LockControls.wheelPage() + 1) + "/" + LockControls.wheelPages()),
                cx, cy + 2, LOCKED_TXT);

        for (int i = 0; i < n; i++) {
            LockControls.WheelEntry e = entries.get(i);
            Component label = LockControls.label(e);
            double a = i * 2 * Math.PI / n;
            int ex = cx + (int) Math.round(Math.sin(a) * WHEEL_R);
            int ey = cy - (int) Math.round(Math.cos(a) * WHEEL_R);
            int ew = Math.max(ENTRY_MIN_W, font.width(label) + 8);
            if (i == hover) HudPanel.card(g, ex - ew / 2, ey - ENTRY_H / 2, ew, ENTRY_H, HOT);
            else HudPanel.card(g, ex - ew / 2, ey - ENTRY_H / 2, ew, ENTRY_H);
            g.centeredText(font, label, ex, ey - 4, LockControls.allowed(e) ? ENTRY_TXT : LOCKED_TXT);
        }

        List<String[]> pairs = new ArrayList<>();
        pairs.add(row("LClick", "meccha.hint.wheel_pick"));
        pairs.add(row("RClick", "meccha.hint.wheel_page"));
        pairs.add(row(keyLabel(LockControls.poseWheelKey, "R"), "meccha.hint.wheel_close"));
        ControlHints.rowCentered(g, font, cx, cy + WHEEL_R + ENTRY_H + 6, pairs);
    }
}
