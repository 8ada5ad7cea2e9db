// Stand-in for Minecraft's ResultContainer: the one slot a menu puts its result in.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.EMPTY;

    @Override public int getContainerSize() { return 1; }
    @Override public ItemStack getItem(int slot) { return slot == 0 ? result : ItemStack.EMPTY; }
    @Override public void setItem(int slot, ItemStack stack) { if (slot == 0) result = stack; }
    @Override public void setChanged() {}
}
