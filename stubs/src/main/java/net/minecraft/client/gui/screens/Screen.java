// Stand-in for Minecraft's Screen in both shapes (1.21.1's render/x,y,button input; the later extractRenderState/event input):
// init, widgets, input to the widgets (a click focuses the taker, keys go to the focused one, Escape closes).
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class Screen implements Renderable {
    // The input families being handed from one shape to the other (see bridge).
    private static final int CLICK = 1, RELEASE = 2, DRAG = 4, KEY = 8, CHAR = 16;

    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private GuiEventListener focused;
    private boolean dragging;
    private int bridging;
    private int bridgedModifiers;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Called by Minecraft.setScreen: the size, then a fresh set of widgets from init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        setFocused(null);
        init();
    }

    protected void init() {}

    /** The widgets again: cleared, then init() adds them anew. */
    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() { return children; }

    // ---- drawing, 1.21.1 ----

    /** The background, then every widget. */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable r : renderables) r.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** Darkens the whole screen. */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xA0101010);
    }

    // ---- drawing, the later game ----

    /**
     * A whole frame of the screen, as the game draws it: the background, the screen (its widgets and what it draws
     * itself), then the tooltip of the widget under the mouse.
     */
    public final void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        extractRenderState(g, mouseX, mouseY, partialTick);
        for (GuiEventListener l : children) {
            if (l instanceof AbstractWidget w && w.visible && w.getTooltip() != null && w.isMouseOver(mouseX, mouseY)) {
                extractTooltip(g, w.getTooltip(), mouseX, mouseY);
                break;
            }
        }
    }

    /** Every widget (the background is drawn before, by extractBackground). */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /** Darkens the whole screen. */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    /** A dark box with the tooltip's lines, right of and below the mouse, kept on the screen. */
    private void extractTooltip(GuiGraphicsExtractor g, Tooltip tooltip, int mouseX, int mouseY) {
        List<FormattedCharSequence> lines = font.split(tooltip.message(), 170);
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() * 10 - 2;
        int x = Math.min(mouseX + 12, width - w - 4), y = Math.max(4, Math.min(mouseY - 12, height - h - 4));
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        g.fill(x - 3, y - 3, x + w + 3, y - 2, 0x505000FF);
        g.fill(x - 3, y + h + 2, x + w + 3, y + h + 3, 0x5028007F);
        for (FormattedCharSequence line : lines) {
            g.text(font, line, x, y, 0xFFFFFFFF);
            y += 10;
        }
    }

    // ---- focus ----

    public void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    private Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener l : children) if (l.isMouseOver(mouseX, mouseY)) return Optional.of(l);
        return Optional.empty();
    }

    // ---- input ----
    //
    // Each input has a 1.21.1 method and a later one. The default of either hands the input to the other, so an
    // override of either shape gets it whichever one a start calls; when the other one comes back here (its default, or
    // super from an override), the input goes to the widgets.

    /** Whether the family was free: it is then marked as being handed over. */
    private boolean bridge(int family) {
        if ((bridging & family) != 0) return false;
        bridging |= family;
        return true;
    }

    private void unbridge(int family) {
        bridging &= ~family;
        bridgedModifiers = 0;
    }

    public void mouseMoved(double mouseX, double mouseY) {}

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (bridge(CLICK)) {
            try {
                return mouseClicked(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, 0)), false);
            } finally {
                unbridge(CLICK);
            }
        }
        return clickWidgets(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, bridgedModifiers)), false);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (bridge(CLICK)) {
            bridgedModifiers = event.modifiers();
            try {
                return mouseClicked(event.x(), event.y(), event.button());
            } finally {
                unbridge(CLICK);
            }
        }
        return clickWidgets(event, doubleClick);
    }

    /** The first widget that takes the click gets the focus (and, for the left button, the drag). */
    private boolean clickWidgets(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener l : children) {
            if (l.mouseClicked(event, doubleClick)) {
                setFocused(l);
                if (event.button() == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (bridge(RELEASE)) {
            try {
                return mouseReleased(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, 0)));
            } finally {
                unbridge(RELEASE);
            }
        }
        return releaseWidgets(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, bridgedModifiers)));
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (bridge(RELEASE)) {
            bridgedModifiers = event.modifiers();
            try {
                return mouseReleased(event.x(), event.y(), event.button());
            } finally {
                unbridge(RELEASE);
            }
        }
        return releaseWidgets(event);
    }

    /** A left release ends the drag and goes to the focused widget; others go to the widget under the mouse. */
    private boolean releaseWidgets(MouseButtonEvent event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.mouseReleased(event);
        }
        return getChildAt(event.x(), event.y()).filter(l -> l.mouseReleased(event)).isPresent();
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (bridge(DRAG)) {
            try {
                return mouseDragged(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, 0)), dragX, dragY);
            } finally {
                unbridge(DRAG);
            }
        }
        return dragWidgets(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, bridgedModifiers)), dragX, dragY);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (bridge(DRAG)) {
            bridgedModifiers = event.modifiers();
            try {
                return mouseDragged(event.x(), event.y(), event.button(), dragX, dragY);
            } finally {
                unbridge(DRAG);
            }
        }
        return dragWidgets(event, dragX, dragY);
    }

    /** A left drag goes to the focused widget while the drag lasts. */
    private boolean dragWidgets(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && dragging && event.button() == 0 && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return getChildAt(mouseX, mouseY).filter(l -> l.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (bridge(KEY)) {
            try {
                return keyPressed(new KeyEvent(keyCode, scanCode, modifiers));
            } finally {
                unbridge(KEY);
            }
        }
        return keyWidgets(new KeyEvent(keyCode, scanCode, modifiers));
    }

    public boolean keyPressed(KeyEvent event) {
        if (bridge(KEY)) {
            try {
                return keyPressed(event.key(), event.scancode(), event.modifiers());
            } finally {
                unbridge(KEY);
            }
        }
        return keyWidgets(event);
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    private boolean keyWidgets(KeyEvent event) {
        if (event.key() == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        if (bridge(CHAR)) {
            try {
                return charTyped(new CharacterEvent(codePoint, modifiers));
            } finally {
                unbridge(CHAR);
            }
        }
        return focused != null && focused.charTyped(new CharacterEvent(codePoint, modifiers));
    }

    public boolean charTyped(CharacterEvent event) {
        if (bridge(CHAR)) {
            try {
                return charTyped((char) event.codepoint(), event.modifiers());
            } finally {
                unbridge(CHAR);
            }
        }
        return focused != null && focused.charTyped(event);
    }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { minecraft.setScreen(null); }

    public void removed() {}

    public boolean isPauseScreen() { return true; }
}
