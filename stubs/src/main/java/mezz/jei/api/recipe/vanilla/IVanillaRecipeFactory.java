// Stand-in for JEI's IVanillaRecipeFactory: builds anvil and crafting recipes for display.
package mezz.jei.api.recipe.vanilla;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public interface IVanillaRecipeFactory {
    default IJeiAnvilRecipe createAnvilRecipe(ItemStack left, List<ItemStack> rights, List<ItemStack> outputs, Identifier uid) {
        return new IJeiAnvilRecipe() {
            @Override public List<ItemStack> getLeftInputs() { return List.of(left); }
            @Override public List<ItemStack> getRightInputs() { return rights; }
            @Override public List<ItemStack> getOutputs() { return outputs; }
            @Override public Identifier getUid() { return uid; }
        };
    }

    default ShapedBuilder createShapedRecipeBuilder(CraftingBookCategory category, SlotDisplay result) {
        return new ShapedBuilder(category, result);
    }

    /** Collects the key and pattern rows of a shaped recipe. */
    final class ShapedBuilder {
        private final CraftingBookCategory category;
        private final SlotDisplay result;
        private final Map<Character, Ingredient> key = new LinkedHashMap<>();
        private final List<String> pattern = new ArrayList<>();

        ShapedBuilder(CraftingBookCategory category, SlotDisplay result) {
            this.category = category;
            this.result = result;
        }

        public ShapedBuilder define(char symbol, Ingredient ingredient) {
            key.put(symbol, ingredient);
            return this;
        }

        public ShapedBuilder pattern(String row) {
            pattern.add(row);
            return this;
        }

        /** The result shown is the stack of an item-stack display (the only display the stand-in has). */
        public CraftingRecipe build() {
            return new ShapedRecipe(category, List.copyOf(pattern), Map.copyOf(key), ((SlotDisplay.ItemStackSlotDisplay) result).stack());
        }
    }
}
