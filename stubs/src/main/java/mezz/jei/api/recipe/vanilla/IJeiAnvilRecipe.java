// Stand-in for JEI's IJeiAnvilRecipe: one anvil combination, with every right input and its result.
package mezz.jei.api.recipe.vanilla;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public interface IJeiAnvilRecipe {
    List<ItemStack> getLeftInputs();
    List<ItemStack> getRightInputs();
    List<ItemStack> getOutputs();
    Identifier getUid();
}
