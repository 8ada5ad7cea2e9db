// Stand-in for Minecraft's SimpleContainer: a fixed number of slots; a change tells the listener.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;
    private final List<Runnable> listeners = new ArrayList<>();

    public SimpleContainer(int size) { this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    public void addListener(Runnable listener) { listeners.add(listener); }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The stack's count is not capped here, unlike Minecraft's, which limits it to the maximum
        // stack size.
        items.set(slot, stack);
        setChanged();
    }

    @Override public void setChanged() { for (Runnable l : listeners) l.run(); }

    @Override public String toString() { return items.toString(); }
}
