package com.quavonix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * The button Meccha Chameleon screens use. Draws a dark panel, a hairline frame
 * in the button's accent, a thin accent underline for the hover state (eased over
 * a few frames), and white-when-lit or dim-grey label/value text. {@link #toggle}
 * reuses the value-row shape so lobby/settings buttons share one idiom.
 */
public final class MecchaButton extends Button {

    private int accent;
    private Component value;
    /**
     * This colour is only drawn when a value is set.
     */
    private int valueColor = 0xFFFFFFFF;
    /** Smoothed 0..1 hover progress, eased toward the current state. */
    private float hoverAnim;

    private MecchaButton(int x, int y, int w, int h, Component msg, Button.OnPress onPress, int accent) {
        super(x, y, w, h, msg, onPress, DEFAULT_NARRATION);
        this.accent = accent;
    }

    /** A plain action button. {@code accent} tints the hover frame + underline. */
    public static MecchaButton of(int x, int y, int w, int h, Component msg, Button.OnPress onPress, int accent) {
        return new MecchaButton(x, y, w, h, msg, onPress, accent);
    }

    /** A plain action button in the neutral interactive colour. */
    public static MecchaButton of(int x, int y, int w, int h, Component msg, Button.OnPress onPress) {
        return new MecchaButton(x, y, w, h, msg, onPress, 0xFFB9BBC4);
    }

    /** A lobby value row: label on the left, coloured {@code value} right-aligned. */
    public static MecchaButton row(int x, int y, int w, int h, Component label, Component value, int valueColor, Button.OnPress onPress) {
        // The value colour doubles as the accent, so a row's hover frame matches its value text.
        MecchaButton b = new MecchaButton(x, y, w, h, label, onPress, valueColor);
        b.value = value;
        b.valueColor = valueColor;
        return b;
    }

    /** Re-skin the accent (hover frame / underline). */
    public MecchaButton tintAccent(int accent) {
        this.accent = accent;
        return this;
    }

    /** ON/OFF value row: label left, "ON"/"OFF" right, green when on and grey when off. */
    public static MecchaButton toggle(int x, int y, int w, int h, Component label, boolean on, Button.OnPress onPress) {
        return row(x, y, w, h, label,
                Component.translatable(on ? "meccha.global.on" : "meccha.global.off"),
                on ? 0xFF7FE0A0 : 0xFFB9BBC4, onPress);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        int x = getX();
        int w = getWidth();
        int h = getHeight();
        boolean hot = isHovered() && this.active;

        // Ease the hover cross-fade rather than snapping.
        float target = hot ? 1f : 0f;
        // Each frame closes 35% of the gap to the target. From 0, that gives about 0.35, 0.58,
        // then 0.73.
        hoverAnim = WindowLayouts.reducedMotion() ? target : hoverAnim + (target - hoverAnim) * 0.35f;
        // The lift is at most 1 pixel and appears once hoverAnim passes 0.5.
        int y = getY() - Math.round(hoverAnim * 1f);   // rise via the eased offset

        // Disabled buttons keep fixed colours whatever hoverAnim holds.
        int bg = !this.active ? 0xFF17181A : HudPanel.lerp(0xFF1E1F22, 0xFF34363C, hoverAnim);
        int border = !this.active ? 0x27FFFFFF : HudPanel.lerp(0x45FFFFFF, accent, hoverAnim);
        g.fill(x, y, x + w, y + h, bg);
        HudPanel.frame(g, x, y, w, h, border);
        // The underline grows from the centre. For w = 100 and hoverAnim 0.5, it spans x+25 to
        // x+75.
        if (hoverAnim > 0.01f && this.active) {
            int uw = Math.round(w * hoverAnim);
            g.fill(x + (w - uw) / 2, y + h - 1, x + (w + uw) / 2, y + h, accent);
        }

        Minecraft mc = Minecraft.getInstance();
        // This centres a text line treated as 8 pixels tall.
        int ty = y + (h - 8) / 2;
        int text = !this.active ? 0xFFB9BBC4 : 0xFFFFFFFF;
        if (value == null) {
            g.centeredText(mc.font, getMessage(), x + w / 2, ty, text);
        } else {
            g.text(mc.font, getMessage(), x + 7, ty, text);
            int vw = mc.font.width(value);
            // The value's 7-pixel right inset mirrors the label's left inset. Disabled rows grey
            // the value as well.
            g.text(mc.font, value, x + w - 7 - vw, ty, this.active ? valueColor : 0xFFB9BBC4);
        }
    }
}
