// Stand-in for Minecraft 1.21.1's EditBox: a one-line text field with a cursor, a length limit and a responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    /** Replaces the text (cut to the length limit), puts the cursor at the end and tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(text);
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    private void onValueChange(String newText) {
        if (responder != null) responder.accept(newText);
    }

    /** Inserts at the cursor as much of the text as the length limit allows. */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        String s = text.length() > room ? text.substring(0, room) : text;
        value = new StringBuilder(value).insert(cursorPos, s).toString();
        cursorPos += s.length();
        onValueChange(value);
    }

    private void deleteAt(int index) {
        if (index < 0 || index >= value.length()) return;
        value = value.substring(0, index) + value.substring(index + 1);
        if (cursorPos > index) cursorPos--;
        onValueChange(value);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused()) return false;
        if (codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> deleteAt(cursorPos - 1);
            case InputConstants.KEY_DELETE -> deleteAt(cursorPos);
            case InputConstants.KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case InputConstants.KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case InputConstants.KEY_HOME -> cursorPos = 0;
            case InputConstants.KEY_END -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Puts the cursor before the character under the mouse. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int dx = (int) Math.floor(mouseX) - getX() - 4;
        int i = 0;
        while (i < value.length() && font.width(value.substring(0, i + 1)) <= dx) i++;
        cursorPos = i;
    }

    /** A grey (focused: white) frame on black, the text, and a cursor bar while focused. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int tx = getX() + 4, ty = getY() + (height - 8) / 2;
        g.drawString(font, value, tx, ty, 0xE0E0E0);
        if (isFocused()) {
            int cx = tx + font.width(value.substring(0, cursorPos));
            g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
