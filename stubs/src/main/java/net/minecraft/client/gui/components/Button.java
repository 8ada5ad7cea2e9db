// Stand-in for Minecraft's Button (the later game's): runs its OnPress on a click, or on Enter or Space while focused; drawn by extractContents.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * This stub extends AbstractWidget directly, whereas the game's Button extends AbstractButton.
 */
public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;

    protected final OnPress onPress;
    protected final CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /** What a press does: the button's OnPress. */
    public void onPress() { onPress.onPress(this); }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(); }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    /** Enter, keypad Enter or Space presses a focused, active button. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !visible || !isFocused()) return false;
        if (event.key() == 257 || event.key() == 335 || event.key() == 32) {
            // Unlike the game's button, this stub plays no click sound before a key press.
            onPress();
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
    }

    /** A grey box (lighter while hovered, dark while inactive), a white frame while focused, the message centred. */
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, !active ? 0xFF2C2C2C : isHovered ? 0xFF8C8C8C : 0xFF6C6C6C);
        if (isFocused()) {
            g.fill(x, y, x + width, y + 1, 0xFFFFFFFF);
            g.fill(x, y + height - 1, x + width, y + height, 0xFFFFFFFF);
            g.fill(x, y, x + 1, y + height, 0xFFFFFFFF);
            g.fill(x + width - 1, y, x + width, y + height, 0xFFFFFFFF);
        }
        g.centeredText(Minecraft.getInstance().font, getMessage(), x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** The same look for a 1.21.1 screen. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        // This stub draws flat fills; the game's 1.21.1 button blits a sprite picked by its active
        // and hovered-or-focused state and scrolls a long message.
        g.fill(x, y, x + width, y + height, !active ? 0xFF2C2C2C : isHovered ? 0xFF8C8C8C : 0xFF6C6C6C);
        if (isFocused()) g.renderOutline(x, y, width, height, 0xFFFFFFFF);
        g.drawCenteredString(Minecraft.getInstance().font, getMessage().getString(), x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * This Builder has no tooltip or createNarration setters, unlike the game's, so build
         * always sets a null tooltip and the default narration.
         */
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private CreateNarration createNarration = DEFAULT_NARRATION;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder bounds(int x, int y, int width, int height) { return pos(x, y).size(width, height); }

        public Button build() {
            Button b = new Button(x, y, width, height, message, onPress, createNarration);
            b.setTooltip(tooltip);
            return b;
        }
    }
}
