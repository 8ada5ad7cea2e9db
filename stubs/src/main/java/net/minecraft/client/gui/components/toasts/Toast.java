// Stand-in for Minecraft's Toast: a notification in the top right corner, drawn with GuiGraphicsExtractor.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    Object NO_TOKEN = new Object();

    /** Whether the toast still wants to be shown, the given milliseconds after it appeared. */
    Visibility getWantedVisibility(long visibleTime);

    /** Draws the toast with its top left corner at 0, 0. */
    void extractRenderState(GuiGraphicsExtractor graphics, Font font, long visibleTime);

    /** Toasts of one class with equal tokens are the same toast. */
    default Object getToken() { return NO_TOKEN; }

    default int width() { return 160; }

    default int height() { return 32; }

    /** A line a console prints for the toast. */
    default String describe() { return getClass().getSimpleName(); }

    enum Visibility { SHOW, HIDE }
}
