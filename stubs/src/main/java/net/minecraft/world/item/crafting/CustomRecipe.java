// Stand-in for Minecraft's CustomRecipe: a crafting recipe written in code (its JSON names only its type).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    protected CustomRecipe() { this(CraftingBookCategory.MISC); }

    protected CustomRecipe(CraftingBookCategory category) { this.category = category; }

    @Override public abstract boolean matches(CraftingInput input, Level level);

    @Override public abstract ItemStack assemble(CraftingInput input);

    @Override public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
