// Stand-in for Minecraft's ItemStackRenderState: what an item in a hand or slot is drawn as this frame (here the item stack itself; cleared, nothing is drawn).
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;

    /** The item to draw. */
    public void update(ItemStack stack) { this.stack = stack; }

    public void clear() { stack = ItemStack.EMPTY; }
}
