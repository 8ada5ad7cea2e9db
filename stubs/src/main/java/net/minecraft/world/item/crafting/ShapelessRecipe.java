// Stand-in for Minecraft's ShapelessRecipe: ingredients in any slots make the result.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final CraftingRecipe.CraftingBookInfo bookInfo;
    private final ItemStackTemplate result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, ItemStackTemplate result, List<Ingredient> ingredients) {
        this.bookInfo = bookInfo;
        this.result = result;
        this.ingredients = ingredients;
    }

    public List<Ingredient> ingredients() { return ingredients; }
    public ItemStackTemplate result() { return result; }

    /** Each non-empty stack of the grid is taken by one ingredient, and every ingredient is used. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;
            int match = -1;
            // Each stack takes the first remaining ingredient that accepts it, without
            // backtracking, while Minecraft's searches for any full pairing.
            for (int k = 0; k < left.size() && match < 0; k++) if (left.get(k).test(s)) match = k;
            if (match < 0) return false;
            left.remove(match);
        }
        return left.isEmpty();
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.create(); }

    /**
     * This stub returns null, while Minecraft's returns the shapeless recipe serializer.
     */
    @Override public RecipeSerializer<? extends Recipe<CraftingInput>> getSerializer() { return null; }
}
