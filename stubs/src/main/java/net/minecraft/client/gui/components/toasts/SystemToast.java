// Stand-in for Minecraft's SystemToast: a title and message shown for its id's time; addOrUpdate refreshes a shown one of the same id.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastId id;
    private Component title;
    private Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    /** Updates the shown toast of that id (its time starts again), or adds one. */
    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {
        SystemToast toast = manager.getToast(SystemToast.class, id);
        if (toast == null) {
            add(manager, id, title, message);
        } else {
            toast.reset(title, message);
            manager.restart(toast);
        }
    }

    public void reset(Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public Visibility getWantedVisibility(long visibleTime) {
        return visibleTime < id.displayTime ? Visibility.SHOW : Visibility.HIDE;
    }

    /** A dark box with a light edge, the title in yellow and the message in white below it. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, long visibleTime) {
        graphics.fill(0, 0, width(), height(), 0xFF202020);
        graphics.fill(0, 0, width(), 1, 0xFF6A6A6A);
        graphics.fill(0, height() - 1, width(), height(), 0xFF6A6A6A);
        if (message == null) {
            graphics.text(font, title, 18, 12, 0xFFFFFF00, false);
        } else {
            graphics.text(font, title, 18, 7, 0xFFFFFF00, false);
            graphics.text(font, message, 18, 18, 0xFFFFFFFF, false);
        }
    }

    /** Wide enough for the longer of the title and the message, at least 160. */
    @Override
    public int width() {
        Font font = Minecraft.getInstance().font;
        return Math.max(160, 30 + Math.max(font.width(title), message == null ? 0 : font.width(message)));
    }

    @Override
    public Object getToken() { return id; }

    @Override
    public String describe() {
        return title.getString() + (message == null ? "" : " - " + message.getString());
    }

    /** Which kind of system toast, and how long (in milliseconds) it shows. */
    public static class SystemToastId {
        final long displayTime;

        public SystemToastId(long displayTime) { this.displayTime = displayTime; }
    }
}
