// The JEI stand-in's runtime: calls each plugin the loader found as JEI does when a world is joined, and prints
// the recipes and info pages it registers.
package standin.jei;

import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import standin.Out;

/**
 * Logs each plugin's uid, then each recipe or info page its registerRecipes adds; describe formats
 * anvil, shaped and shapeless recipes, else uses toString.
 */
public final class Jei {
    private static final IVanillaRecipeFactory FACTORY = new IVanillaRecipeFactory() {};

    /** Runs every plugin's registration, printing what each registers. */
    public static void run(List<? extends IModPlugin> plugins) {
        for (IModPlugin plugin : plugins) {
            Out.line("[jei] plugin " + plugin.getPluginUid());
            // Only registerRecipes is called, unlike JEI, which also calls registerCategories and
            // a plugin's other registration hooks.
            plugin.registerRecipes(new IRecipeRegistration() {
                @Override public IVanillaRecipeFactory getVanillaRecipeFactory() { return FACTORY; }

                @Override
                public <T> void addRecipes(RecipeType<T> type, List<T> recipes) {
                    for (T r : recipes) Out.line("[jei] " + type.uid().getPath() + " " + describe(r));
                }

                @Override
                public void addItemStackInfo(List<ItemStack> stacks, Component... lines) {
                    Out.line("[jei] info " + names(stacks) + ": "
                            + java.util.Arrays.stream(lines).map(Component::getString).collect(Collectors.joining(" ")));
                }
            });
        }
    }

    private static String describe(Object recipe) {
        if (recipe instanceof IJeiAnvilRecipe a) {
            return a.getUid() + ": " + names(a.getLeftInputs()) + " + " + names(a.getRightInputs()) + " -> " + names(a.getOutputs());
        }
        if (recipe instanceof RecipeHolder<?> h) {
            if (h.value() instanceof ShapelessRecipe s) {
                return h.id() + ": " + s.ingredients() + " -> " + s.result().create();
            }
            if (h.value() instanceof ShapedRecipe s) {
                return h.id() + ": " + s.pattern() + " " + s.key() + " -> " + s.result().create();
            }
        }
        return String.valueOf(recipe);
    }

    private static String names(List<ItemStack> stacks) {
        return stacks.stream().map(s -> String.valueOf(s.getItem())).collect(Collectors.joining(", ", "[", "]"));
    }

    private Jei() {}
}
