// Stand-in for JEI's IRecipeRegistration: what a plugin registers for display.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRecipeRegistration {
    IVanillaRecipeFactory getVanillaRecipeFactory();

    <T> void addRecipes(RecipeType<T> type, List<T> recipes);

    void addItemStackInfo(List<ItemStack> stacks, Component... descriptionComponents);
}
