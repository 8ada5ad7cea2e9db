// Stand-in for Minecraft 1.21.1's Inventory: 36 main slots, 4 armor slots and the offhand, 41 in all.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    public int selected;

    public Inventory(Player player) { this.player = player; }

    /**
     * Empty; Minecraft's counts changes.
     */
    @Override public void setChanged() {}

    public int getContainerSize() { return slots.size(); }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < slots.size() ? slots.get(slot) : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < slots.size()) slots.set(slot, stack); }
    public ItemStack getSelected() { return getItem(selected); }
    @Override public void clearContent() { Collections.fill(slots, ItemStack.EMPTY); }

    /** Puts the stack into the first empty main slot. */
    public boolean add(ItemStack stack) {
        // Unlike Minecraft's, never merges with matching stacks or adds part of one; the stack is
        // left unshrunk.
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (slots.get(i).isEmpty()) {
                slots.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
