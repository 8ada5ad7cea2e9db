// Stand-in for Minecraft's ItemStackTemplate: an item, a count and a component patch, from which stacks are made.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;

public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) {
    public ItemStackTemplate(Item item) { this(Holder.direct(item), 1, DataComponentPatch.EMPTY); }

    public ItemStack create() {
        ItemStack stack = new ItemStack(item.value(), count);
        stack.applyComponents(components);
        return stack;
    }
}
