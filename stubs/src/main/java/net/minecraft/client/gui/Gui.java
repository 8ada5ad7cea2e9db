// Stand-in for Minecraft's Gui: the HUD state the code sets: the action-bar message and the client's own chat lines (printed, kept).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import standin.Out;

public class Gui {
    private Component overlayMessage;
    private boolean animateOverlayMessageColor;
    private final List<Component> chat = new ArrayList<>();

    /** The action-bar line (animate: the game cycles its colour). */
    public void setOverlayMessage(Component message, boolean animate) {
        this.overlayMessage = message;
        this.animateOverlayMessageColor = animate;
        Out.line("[client] actionbar: " + message.getString());
    }

    /** A line the client adds to its own chat. */
    public void addChatMessage(Component message) {
        chat.add(message);
        Out.line("[client] chat: " + message.getString());
    }
}
