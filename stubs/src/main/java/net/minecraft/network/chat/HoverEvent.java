// Stand-in for Minecraft's HoverEvent (the later shape: one record a kind of tooltip).
package net.minecraft.network.chat;

public interface HoverEvent {
    enum Action { SHOW_TEXT, SHOW_ITEM }

    record ShowText(Component value) implements HoverEvent {
    }
}
