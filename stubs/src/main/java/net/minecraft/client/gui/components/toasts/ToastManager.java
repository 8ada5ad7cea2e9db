// Stand-in for Minecraft's ToastManager: the toasts shown, each printed as it arrives; a console can list or draw them.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import standin.Out;

public class ToastManager {
    private final Minecraft minecraft;
    private final List<Shown> shown = new ArrayList<>();

    public ToastManager(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addToast(Toast toast) {
        shown.add(new Shown(toast, System.currentTimeMillis()));
        Out.line("[client] toast: " + toast.describe());
    }

    /** The toast of that class with an equal token, or null. */
    public <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (Shown s : shown) {
            if (type.isInstance(s.toast) && token.equals(s.toast.getToken())) return type.cast(s.toast);
        }
        return null;
    }

    /** A toast that was updated in place starts its time again. */
    void restart(Toast toast) {
        for (int i = 0; i < shown.size(); i++) if (shown.get(i).toast == toast) shown.set(i, new Shown(toast, System.currentTimeMillis()));
        Out.line("[client] toast: " + toast.describe());
    }

    /** The toasts still shown, oldest first (those whose time ran out are dropped). */
    public List<Toast> toasts() {
        long now = System.currentTimeMillis();
        shown.removeIf(s -> s.toast.getWantedVisibility(now - s.since) == Toast.Visibility.HIDE);
        List<Toast> out = new ArrayList<>();
        for (Shown s : shown) out.add(s.toast);
        return out;
    }

    /** Draws the toasts still shown down the top right corner of the GUI. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        long now = System.currentTimeMillis();
        int y = 0;
        for (Toast t : toasts()) {
            long since = 0;
            for (Shown s : shown) if (s.toast == t) since = s.since;
            graphics.pose().pushMatrix();
            graphics.pose().translate(graphics.guiWidth() - t.width(), y);
            t.extractRenderState(graphics, minecraft.font, now - since);
            graphics.pose().popMatrix();
            y += t.height();
        }
    }

    private record Shown(Toast toast, long since) {}
}
