// Stand-in for JEI's RecipeTypes: the vanilla recipe categories.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            new RecipeType<>(Identifier.fromNamespaceAndPath("minecraft", "crafting"), (Class) RecipeHolder.class);
    public static final RecipeType<IJeiAnvilRecipe> ANVIL =
            new RecipeType<>(Identifier.fromNamespaceAndPath("minecraft", "anvil"), IJeiAnvilRecipe.class);

    private RecipeTypes() {}
}
