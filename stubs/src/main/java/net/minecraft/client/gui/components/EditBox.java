// Stand-in for Minecraft's EditBox: a one-line text field with cursor, selection end, length limit, hint and responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private Component hint;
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

    /** The grey text shown while the field is empty and not focused. */
    public void setHint(Component hint) { this.hint = hint; }

    public int getCursorPosition() { return cursorPos; }

    /** Moves the cursor (kept inside the text); the selection collapses onto it. */
    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        highlightPos = cursorPos;
    }

    /** The other end of the selection (kept inside the text). */
    public void setHighlightPos(int pos) { highlightPos = Math.max(0, Math.min(value.length(), pos)); }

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

    /** The same look, drawn by the later game's extractor; the hint shows while the field is empty and unfocused. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int tx = getX() + 4, ty = getY() + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) g.text(font, hint, tx, ty, 0xFF707070);
        else g.text(font, value, tx, ty, 0xFFE0E0E0);
        if (isFocused()) {
            int cx = tx + font.width(value.substring(0, cursorPos));
            g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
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
