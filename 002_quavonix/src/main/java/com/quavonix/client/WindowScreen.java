package com.quavonix.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Base class for the mini-windows.
 *
 * The window can be zoomed with <b>Ctrl + scroll</b> (when the content does not
 * consume the scroll) or with the corner buttons; its content is drawn scaled
 * about the screen centre and mouse points are mapped back into content space.
 * Scale + offset are keyed per window class and persisted via {@link WindowLayouts}.
 *
 * Subclasses implement {@link #renderContent} (draw, using the mapped mouse) and
 * the content-space mouse handlers. They cannot override the screen's
 * {@code mouseClicked}/{@code mouseDragged}/{@code mouseReleased}/{@code mouseScrolled}
 * — the final overrides here route to the content handlers.
 */
public abstract class WindowScreen extends Screen {

    /** Per-class key for the saved layout. */
    private final String layoutKey;

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Inside a world, a translucent fill replaces the default background; elsewhere the
        // vanilla background is used.
        if (this.minecraft != null && this.minecraft.level != null) {
            // Subtle translucency so the world stays visible behind a mini-window.
            g.fill(0, 0, this.width, this.height, 0x8C0C0F13);
            return;
        }
        super.extractBackground(g, mouseX, mouseY, partialTick);
    }

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 2.0f;
    private static final int BTN = 12;

    protected float winScale = 1.0f;
    protected int winX, winY;
    private boolean draggingWindow;
    private int slideDir; // -1 = slide in from the left, +1 = from the right, 0 = none

    protected WindowScreen(Component title) {
        super(title);
        // The simple class name is the key, so classes sharing a simple name share one saved
        // layout, and VERSIONED_KEYS must match these names.
        layoutKey = getClass().getSimpleName();
        WindowLayouts.Layout l = WindowLayouts.get(layoutKey);
        // Clamped because the file may hold any scale.
        winScale = clampScale(l.scale);
        winX = l.offX;
        winY = l.offY;
    }

    private static float clampScale(float s) { return Math.max(MIN_SCALE, Math.min(MAX_SCALE, s)); }

    // ---- coordinate mapping (scale about the screen centre, then translate) ----

    protected final double toContentX(double mx) {
        double cx = this.width / 2.0;
        // Inverse of the render transform screen = (content - cx) * scale + cx + winX; e.g. width
        // 400, winX 20, scale 2: screen 260 maps to content 220.
        return (mx - winX - cx) / winScale + cx;
    }

    protected final double toContentY(double my) {
        double cy = this.height / 2.0;
        return (my - winY - cy) / winScale + cy;
    }

    private MouseButtonEvent remap(MouseButtonEvent e) {
        return new MouseButtonEvent(toContentX(e.x()), toContentY(e.y()), e.buttonInfo());
    }

    // ---- subclass hooks (content space) ----

    /** Subclass widget/empty-space interaction. Default routes to the vanilla Screen behaviour. */
    protected boolean contentMouseClicked(MouseButtonEvent e, boolean dbl) { return super.mouseClicked(e, dbl); }
    protected boolean contentMouseDragged(MouseButtonEvent e, double dx, double dy) { return super.mouseDragged(e, dx, dy); }
    protected boolean contentMouseReleased(MouseButtonEvent e) { return super.mouseReleased(e); }
    protected boolean contentMouseScrolled(double mx, double my, double sx, double sy) {
        return super.mouseScrolled(mx, my, sx, sy);
    }

    // ---- window behaviour (final; subclasses use the content hooks) ----

    @Override
    public final boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        MouseButtonEvent m = remap(e);
        // Corner buttons are hit-tested in raw screen space before the content, so they win over
        // anything drawn underneath.
        if (e.button() == 0 && handleControlClick(e.x(), e.y())) return true;
        if (contentMouseClicked(m, dbl)) return true;
        return false;
    }

    @Override
    public final boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (draggingWindow) {
            winX += (int) Math.round(dx);
            winY += (int) Math.round(dy);
            clampOffsets();
            return true;
        }
        // Deltas are divided by the scale so content sees movement in its own units.
        return contentMouseDragged(remap(e), dx / winScale, dy / winScale);
    }

    @Override
    public final boolean mouseReleased(MouseButtonEvent e) {
        // Layout is saved once on release rather than on every drag step.
        if (draggingWindow) { draggingWindow = false; saveLayout(); return true; }
        return contentMouseReleased(remap(e));
    }

    @Override
    public final boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Content gets the scroll first; Ctrl+scroll zooms only if it was not consumed.
        if (contentMouseScrolled(toContentX(mx), toContentY(my), sx, sy)) return true;
        if (ctrlHeld() && sy != 0) {
            // One fixed 0.05 step per scroll event whatever its magnitude; the buttons step by
            // 0.1.
            applyScale(winScale + (sy > 0 ? 0.05f : -0.05f));
            return true;
        }
        return false;
    }

    protected static boolean ctrlHeld() {
        Window win = Minecraft.getInstance().getWindow();
        return InputConstants.isKeyDown(win, InputConstants.KEY_LCONTROL)
            || InputConstants.isKeyDown(win, InputConstants.KEY_RCONTROL);
    }

    @Override
    public void mouseMoved(double mx, double my) {
        super.mouseMoved(toContentX(mx), toContentY(my));
    }

    // ---- window chrome: zoom buttons, zoom indicator, slide-in, reset ----

    /** Resize/reset buttons sit in the top-right corner. */
    private int controlsX() { return this.width - 3 * (BTN + 2) - 6; }
    private int controlsY() { return 6; }

    /** True (and acts) if the click hit a resize/reset control. Runs in screen space. */
    private boolean handleControlClick(double mx, double my) {
        int bx = controlsX(), by = controlsY();
        if (my < by || my >= by + BTN) return false;
        for (int i = 0; i < 3; i++) {
            int x = bx + i * (BTN + 2);
            if (mx >= x && mx < x + BTN) {
                switch (i) {
                    case 0 -> applyScale(winScale - 0.1f);
                    case 1 -> applyScale(winScale + 0.1f);
                    // Clears every window's saved layout and all flags, not just this window's
                    // entry.
                    default -> { WindowLayouts.resetAll(); winScale = 1f; winX = 0; winY = 0; }
                }
                return true;
            }
        }
        return false;
    }

    private void applyScale(float s) {
        winScale = clampScale(s);
        saveLayout();
    }

    private void clampOffsets() {
        // Keep a useful part of the window reachable even when shrunk.
        int limX = (int) (this.width * (0.5 + winScale / 3f));
        int limY = (int) (this.height * (0.5 + winScale / 3f));
        winX = Math.max(-limX, Math.min(limX, winX));
        winY = Math.max(-limY, Math.min(limY, winY));
    }

    private void saveLayout() { WindowLayouts.put(layoutKey, winScale, winX, winY); }

    @Override
    public void removed() {
        super.removed();
        MecchaSlider.clearDragging();
    }

    // ---- render: scale the content about the screen centre ----

    protected void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    // ---- slide-in: the window eases in from the side; skipped with reduced motion ----

    private long slideAt = -1L;
    private static final long SLIDE_MS = 170;

    /**
     * The start time is reset so the slide is timed from the first frame drawn.
     */
    public void slideFrom(int dir)  { slideDir = dir; slideAt = -1L; }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Mouse in content space (also what widgets / empty-space clicks hit-test).
        int vx = (int) Math.round(toContentX(mouseX));
        int vy = (int) Math.round(toContentY(mouseY));

        float cx = this.width / 2.0f, cy = this.height / 2.0f;
        float slideOff = 0f;
        if (slideDir != 0 && !WindowLayouts.reducedMotion()) {
            if (slideAt < 0) slideAt = System.currentTimeMillis();
            float p = Math.min(1f, (System.currentTimeMillis() - slideAt) / (float) SLIDE_MS);
            // Once finished, slideDir is zeroed so later frames skip the timing.
            if (p >= 1f) slideDir = 0;
            else {
                float e = 1f - (1f - p) * (1f - p) * (1f - p);   // ease-out cubic
                // Starts 12% of the screen width off to the side; at p = 0.5, e = 0.875, so width
                // 400 leaves 6 px.
                slideOff = slideDir * (1f - e) * (this.width * 0.12f);
            }
        }

        var pose = g.pose();
        // Scale + translate about the centre; the matrix only affects what's drawn,
        // not the mouse events (those are mapped in by toContentX/Y above).
        pose.pushMatrix();
        // Order matters: move to centre plus offset, scale, then move back, so content scales
        // about the screen centre.
        pose.translate(winX + cx + slideOff, winY + cy);
        pose.scale(winScale, winScale);
        pose.translate(-cx, -cy);
        renderContent(g, vx, vy, partialTick);
        pose.popMatrix();

        // Drawn after the pop so the buttons are unaffected by scale and slide and use the
        // unmapped mouse.
        drawControls(g, mouseX, mouseY); // screen-space, over the content
    }

    private void drawControls(GuiGraphicsExtractor g, int mx, int my) {
        String[] glyph = {"-", "+", "↺"};
        int bx = controlsX(), by = controlsY();
        for (int i = 0; i < 3; i++) {
            int x = bx + i * (BTN + 2);
            boolean hover = mx >= x && mx < x + BTN && my >= by && my < by + BTN;
            g.fill(x, by, x + BTN, by + BTN, hover ? 0xFF34363C : 0xFF1E1F22);
            HudPanel.frame(g, x, by, BTN, BTN, hover ? 0xFF7FE0A0 : 0x45FFFFFF);
            g.centeredText(font, glyph[i], x + BTN / 2, by + 2, hover ? 0xFFFFFFFF : 0xFFB9BBC4);
        }
        if (winScale != 1.0f) {
            // Label sits 28 px left of the buttons and is shown only away from 100%; the
            // percentage is truncated.
            g.text(font, (int) (winScale * 100) + "%",
                bx - 28, by + 2, 0xFFB9BBC4);
        }
    }
}
