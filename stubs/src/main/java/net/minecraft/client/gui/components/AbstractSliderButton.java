// Stand-in for Minecraft's AbstractSliderButton: a value 0..1 a click or drag sets from the mouse x; drawn with either graphics.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * This stub has no keyPressed, so arrow keys never move the value; the game's slider steps it with
 * Left and Right.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    /** A dark track, an 8-pixel handle at the value, and the message centred. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // This stub draws flat fills and centred text, where the game's slider blits track and
        // handle sprites and scrolls a long message.
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        g.renderOutline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int hx = getX() + (int) (value * (width - 8));
        g.fill(hx, getY(), hx + 8, getY() + height, isHovered ? 0xFFE0E0E0 : 0xFFC6C6C6);
        g.renderOutline(hx, getY(), 8, height, 0xFF555555);
        Minecraft mc = Minecraft.getInstance();
        g.drawCenteredString(mc.font, getMessage().getString(), getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    /** The same look, drawn by the later game's extractor. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, 0xFF000000);
        frame(g, x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int hx = x + (int) (value * (width - 8));
        g.fill(hx, y, hx + 8, y + height, isHovered ? 0xFFE0E0E0 : 0xFFC6C6C6);
        frame(g, hx, y, 8, height, 0xFF555555);
        Minecraft mc = Minecraft.getInstance();
        g.centeredText(mc.font, getMessage(), x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    private static void frame(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y + 1, x + 1, y + h - 1, color);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    @Override
    public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    private void setValueFromMouse(double mouseX) { setValue((mouseX - (getX() + 4)) / (width - 8)); }

    private void setValue(double newValue) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, newValue));
        if (old != value) applyValue();
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
