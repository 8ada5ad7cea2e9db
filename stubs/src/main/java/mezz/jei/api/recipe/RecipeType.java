// Stand-in for JEI's RecipeType: the kind of recipe a category shows.
package mezz.jei.api.recipe;

import net.minecraft.resources.Identifier;

public record RecipeType<T>(Identifier uid, Class<? extends T> recipeClass) {}
