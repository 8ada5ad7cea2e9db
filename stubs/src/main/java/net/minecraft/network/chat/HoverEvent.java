// Stand-in for Minecraft's HoverEvent (the later shape: one record a kind of tooltip).
package net.minecraft.network.chat;

import net.minecraft.world.item.ItemStack;

public interface HoverEvent {
    Action action();

    enum Action { SHOW_TEXT, SHOW_ITEM }

    record ShowText(Component value) implements HoverEvent {
        @Override public Action action() { return Action.SHOW_TEXT; }
    }

    record ShowItem(ItemStack item) implements HoverEvent {
        @Override public Action action() { return Action.SHOW_ITEM; }
    }
}
