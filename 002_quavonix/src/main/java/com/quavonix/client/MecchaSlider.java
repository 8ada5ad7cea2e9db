package com.quavonix.client;

import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The shared slider widget. A flat bar with a small sliding handle; the fill to the left of the handle is
 * tinted with an accent colour, so a slider can match the panel it lives in.
 *
 * <p>Every slider here snaps to a whole step, so the value shown is always the value applied. The label reads
 * {@code "<name>: <formatted value>"} and the value is committed through {@link RoomMenu#config} when the drag
 * ends or a non-drag edit changes it, not on every tick of a drag.
 */
public final class MecchaSlider extends AbstractSliderButton {
    private static final int HANDLE_W = 4;

    private final String field;                  // config field committed on change
    private final String labelKey;
    private final int min;
    private final int max;
    private final int step;
    private final int accent;
    private final IntFunction<String> fmt;

    /**
     * The constructor overwrites this with the snapped starting value, so the value a slider opens
     * with is never committed on its own; only a change to a different step is.
     */
    private int last = Integer.MIN_VALUE;

    // A drag is live until the mouse comes up. While one is, value changes wait for the release to commit.
    private static boolean anyDragging;

    public MecchaSlider(int x, int y, int w, int h, String field, String labelKey,
                        int min, int max, int step, int current, IntFunction<String> fmt) {
        // Defaults the accent to the same green the mouse glyph uses for lit parts.
        this(x, y, w, h, field, labelKey, min, max, step, current, fmt, 0xFF7FE0A0);
    }

    public MecchaSlider(int x, int y, int w, int h, String field, String labelKey,
                        int min, int max, int step, int current, IntFunction<String> fmt, int accent) {
        // The start fraction is clamped to 0..1, so an out-of-range current value starts the
        // handle at an end.
        super(x, y, w, h, Component.empty(), frac(current, min, max));
        this.field = field;
        this.labelKey = labelKey;
        this.min = min;
        this.max = max;
        this.step = step;
        this.fmt = fmt;
        this.accent = accent;
        this.last = snap(current);
        updateMessage();
    }

    private static double frac(int v, int min, int max) {
        // When max <= min the range is empty and the handle sits at 0. Example: min 0, max 10, v 5
        // gives 0.5; v 12 gives 1.0.
        return max <= min ? 0.0 : Math.max(0.0, Math.min(1.0, (v - min) / (double) (max - min)));
    }

    /** A raw value rounded to the nearest step, still inside the range. */
    private int snap(int v) {
        // Rounds to the nearest step counted from min, then clamps; step is taken to be positive.
        // Example: min 0, step 5: 7 gives 5, 8 gives 10.
        int r = min + (int) Math.round((v - min) / (double) step) * step;
        return Math.max(min, Math.min(max, r));
    }

    private int currentValue() {
        // Maps the 0..1 fraction back onto min..max before snapping, so a drag between steps reads
        // as the nearest step.
        return snap((int) Math.round(min + value * (max - min)));
    }

    @Override
    protected void updateMessage() {
        String label = Component.translatable(labelKey).getString();
        setMessage(Component.literal(label + ": " + fmt.apply(currentValue())));
    }

    // ---------- drag bookkeeping ----------

    /** True while any slider on screen is being dragged. Hosts can read it too. */
    public static boolean anyDragging() { return anyDragging; }
    /**
     * The flag is static and shared by every slider; clearing it makes the next value change on
     * any slider commit immediately.
     */
    public static void clearDragging()  { anyDragging = false; }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Set before super so the applyValue that the press triggers is treated as part of the
        // drag and does not commit.
        anyDragging = true;
        super.onClick(event, doubleClick);
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        super.onRelease(event);
        // Cleared before commit so the release always hands the final snapped value to the config.
        anyDragging = false;
        commit();
    }

    /** The value we last tick-clicked at, so a held-still cursor doesn't chatter. */
    private int lastTickV = Integer.MIN_VALUE;

    @Override
    protected void applyValue() {
        int v = currentValue();
        // One soft tick per step crossed; pitch climbs with the value.
        if (v != lastTickV) {
            // The tick follows the snapped value, so a drag inside one step plays no further
            // ticks.
            lastTickV = v;
            MecchaSound.tick((float) value);
        }
        // Keyboard arrows / non-drag changes commit immediately; mid-drag waits for onRelease.
        if (!anyDragging) commit();
    }

    private void commit() {
        int v = currentValue();
        // Commits only on a real change, so a release on the same step sends nothing.
        if (v != last) {
            last = v;
            RoomMenu.config(field, v);
        }
    }

    // ---------- one look, one handle ----------

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        boolean hot = isHovered() && active;

        // groove
        int bg = !active ? 0xFF17181A : 0xFF1E1F22;
        g.fill(x, y, x + w, y + h, bg);

        // fill to the handle, in the owner's accent
        int fill = x + 1 + (int) (value * (w - 2 - HANDLE_W));
        // Keeps the accent's RGB but forces alpha to 0x40. Skipped at the far left, where the fill
        // would be empty.
        if (active && fill > x + 1) g.fill(x + 1, y + 1, fill, y + h - 1, (accent & 0xFFFFFF) | 0x40000000);

        // frame
        int border = !active ? 0x26FFFFFF : (hot ? accent : 0x45FFFFFF);
        HudPanel.frame(g, x, y, w, h, border);

        // handle
        int hx = x + 1 + (int) (value * (w - 2 - HANDLE_W));
        g.fill(hx, y + 1, hx + HANDLE_W, y + h - 1, active ? (hot ? accent : 0xFFB9BBC4) : 0xFFB9BBC4);

        // caption
        Font font = Minecraft.getInstance().font;
        // Centres 8 px tall text; h 20 gives ty = y + 6.
        int ty = y + (h - 8) / 2;
        g.centeredText(font, getMessage(), x + w / 2, ty, active ? 0xFFFFFFFF : 0xFFB9BBC4);
    }
}
