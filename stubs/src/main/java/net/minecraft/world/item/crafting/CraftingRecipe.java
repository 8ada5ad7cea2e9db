// Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting grid; what stays in the grid is each item's remainder.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    /** The recipe book's tab and group of a crafting recipe. */
    record CraftingBookInfo(CraftingBookCategory category, String group) {}

    default NonNullList<ItemStack> getRemainingItems(CraftingInput input) { return defaultCraftingReminder(input); }

    static NonNullList<ItemStack> defaultCraftingReminder(CraftingInput input) {
        NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            Item rem = input.getItem(i).getItem().getCraftingRemainder();
            if (rem != null) out.set(i, new ItemStack(rem));
        }
        return out;
    }
}
