// Stand-in for Minecraft's ShapedRecipe: a pattern of keyed ingredients that makes the result.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;
    private final List<String> pattern;
    private final Map<Character, Ingredient> key;
    private final ItemStackTemplate result;

    public ShapedRecipe(CraftingBookCategory category, List<String> pattern, Map<Character, Ingredient> key, ItemStackTemplate result) {
        this.category = category;
        this.pattern = pattern;
        this.key = key;
        this.result = result;
    }

    public List<String> pattern() { return pattern; }
    public Map<Character, Ingredient> key() { return key; }
    public ItemStackTemplate result() { return result; }

    /** The grid, read row by row from its top left, holds the pattern exactly (a space is an empty slot). */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        int w = pattern.isEmpty() ? 0 : pattern.get(0).length();
        if (input.width() != w || input.height() != pattern.size()) return false;
        for (int y = 0; y < pattern.size(); y++) {
            for (int x = 0; x < w; x++) {
                char c = pattern.get(y).charAt(x);
                ItemStack s = input.getItem(x, y);
                // Only the pattern as written is tried, while Minecraft's also accepts its
                // left-right mirror.
                if (c == ' ' ? !s.isEmpty() : !key.get(c).test(s)) return false;
            }
        }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.create(); }

    /**
     * This stub returns null, while Minecraft's returns the shaped recipe serializer.
     */
    @Override public RecipeSerializer<? extends Recipe<CraftingInput>> getSerializer() { return null; }
}
