/*
 * Registers JEI previews for the four chameleon armor pieces: shapeless and shaped crafting
 * entries that hand the piece back, plus anvil entries built by running each candidate through
 * ChameleonAnvil. registerRecipes drives everything, looping over the pieces and collecting
 * crafting holders and anvil recipes into two lists that are handed to JEI once at the end. Anvil
 * previews come from actual ChameleonAnvil calls wrapped in catch-all helpers, so a combination
 * that throws or yields nothing is left out instead of failing registration.
 */
package com.quavonix.compat;

import com.quavonix.QuavoNix;
import com.quavonix.item.ArmorPresets;
import com.quavonix.item.ChameleonAnvil;
import com.quavonix.item.MecchaItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** JEI: show the player what the anvil and crafting table do to a chameleon piece. */
@JeiPlugin
public class MecchaJeiPlugin implements IModPlugin {

    /**
     * Identifies the plugin itself; the per-recipe ids from uid() share the namespace but sit
     * under the "jei/" path prefix, so they cannot collide with this one.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("meccha_chameleon", "jei");
    /**
     * Suppliers rather than items, resolved with get() inside registerRecipes, after registration
     * has run.
     */
    private static final List<Supplier<Item>> PIECES = List.of(
            MecchaItems.CHAMELEON_HELMET, MecchaItems.CHAMELEON_CHESTPLATE,
            MecchaItems.CHAMELEON_LEGGINGS, MecchaItems.CHAMELEON_BOOTS);

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<RecipeHolder<CraftingRecipe>> crafting = new ArrayList<>();
        List<IJeiAnvilRecipe> anvil = new ArrayList<>();
        IVanillaRecipeFactory factory = registration.getVanillaRecipeFactory();

        for (Supplier<Item> supplier : PIECES) {
            Item piece = supplier.get();
            // The registry path keeps recipe ids unique per piece: a piece whose path is p yields
            // ids such as jei/wash_p, jei/sign_p and jei/anvil_tier2_p.
            String name = BuiltInRegistries.ITEM.getKey(piece).getPath();

            // Each shapeless preview outputs a plain stack of the piece, so JEI shows which inputs
            // are accepted, not any data change on the output.
            crafting.add(shapeless("wash_" + name, piece,
                    Ingredient.of(piece), Ingredient.of(Items.WATER_BUCKET)));
            crafting.add(shapeless("sign_" + name, piece,
                    Ingredient.of(piece), Ingredient.of(Items.FEATHER), Ingredient.of(Items.INK_SAC)));
            // Ingredient.of(piece) is listed twice, so the copy entry needs two of the same piece.
            crafting.add(shapeless("copy_" + name, piece,
                    Ingredient.of(piece), Ingredient.of(piece)));

            // Null when ArmorPresets has no preset blocks; the piece then simply has no pre-paint
            // entry.
            CraftingRecipe prepaint = prepaint(factory, piece);
            if (prepaint != null) {
                crafting.add(holder("prepaint_" + name, prepaint));
            }
            anvilEntries(factory, piece, name, anvil);
        }

        registration.addRecipes(RecipeTypes.CRAFTING, crafting);
        registration.addRecipes(RecipeTypes.ANVIL, anvil);

        // An info page wherever the armor shows up.
        registration.addItemStackInfo(
                PIECES.stream().map(s -> new ItemStack(s.get())).toList(),
                Component.translatable("meccha.jei.info.armor"));
    }

    /**
     * What the left slot of the anvil accepts, and what comes out.
     *
     * <p>The entries come from {@link ChameleonAnvil} itself, so JEI only shows a combination the
     * anvil will actually perform. The player head gets one entry that returns the piece as is.
     */
    private void anvilEntries(IVanillaRecipeFactory factory, Item piece, String name,
                              List<IJeiAnvilRecipe> out) {
        // One default stack serves as the left input of the reinforce, tier-two and head entries,
        // and as the head entry's output.
        ItemStack plain = new ItemStack(piece);

        // Reinforce: every registered item the anvil accepts as a donor.
        List<ItemStack> donors = new ArrayList<>();
        List<ItemStack> results = new ArrayList<>();
        // Walks every registered item, so the cost grows with the registry size; this runs once
        // per piece, four times per registration.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack donor = new ItemStack(item);
            // A donor is kept only when both the donor check and the preview combine succeed,
            // which keeps donors and results the same length and in matching order.
            if (!ChameleonAnvil.isReinforceDonor(plain, donor)) {
                continue;
            }
            ItemStack result = safeCombine(plain, donor);
            if (result == null) {
                continue;
            }
            donors.add(donor);
            results.add(result);
        }
        // With no accepted donor, no reinforce entry is added rather than an empty one.
        if (!donors.isEmpty()) {
            out.add(factory.createAnvilRecipe(plain, donors, results, uid("anvil_plate_" + name)));
        }

        // Tier two from a netherite block, tier three from a nether star on top of it.
        ItemStack tier2 = safeUpgrade(plain, new ItemStack(Items.NETHERITE_BLOCK));
        if (tier2 != null) {
            out.add(factory.createAnvilRecipe(plain, List.of(new ItemStack(Items.NETHERITE_BLOCK)),
                    List.of(tier2), uid("anvil_tier2_" + name)));
            // Tier three is previewed from the tier-two output, never from the plain piece, and
            // only when tier two succeeded.
            ItemStack tier3 = safeUpgrade(tier2, new ItemStack(Items.NETHER_STAR));
            if (tier3 != null) {
                out.add(factory.createAnvilRecipe(tier2, List.of(new ItemStack(Items.NETHER_STAR)),
                        List.of(tier3), uid("anvil_tier3_" + name)));
            }
        }

        // Player head.
        out.add(factory.createAnvilRecipe(plain, List.of(new ItemStack(Items.PLAYER_HEAD)),
                List.of(plain), uid("anvil_head_" + name)));
    }

    /**
     * The pre-paint recipe: the piece in the middle, preset blocks around it, and the piece comes
     * back out. Returns null when there are no preset blocks.
     */
    private CraftingRecipe prepaint(IVanillaRecipeFactory factory, Item piece) {
        // Copied so the sort below does not touch whatever list presetBlocks returns.
        List<Item> blocks = new ArrayList<>(ArmorPresets.presetBlocks());
        if (blocks.isEmpty()) {
            return null;
        }
        // Stable ordering by registry id.
        blocks.sort(Comparator.comparing(i -> BuiltInRegistries.ITEM.getKey(i).toString()));
        ItemStack result = new ItemStack(piece);
        // Eight B slots around a single A; any preset block fills each B slot, and the output is
        // the bare piece.
        return factory.createShapedRecipeBuilder(CraftingBookCategory.EQUIPMENT, display(result))
                .define('B', Ingredient.of(blocks.stream()))
                .define('A', Ingredient.of(piece))
                .pattern("BBB")
                .pattern("BAB")
                .pattern("BBB")
                .build();
    }

    private RecipeHolder<CraftingRecipe> shapeless(String id, Item result, Ingredient... inputs) {
        // Built directly rather than through the factory, with an empty group string and the
        // equipment book category.
        ShapelessRecipe recipe = new ShapelessRecipe(
                new Recipe.CommonInfo(true),
                new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.EQUIPMENT, ""),
                new ItemStackTemplate(result),
                List.of(inputs));
        return holder(id, recipe);
    }

    private RecipeHolder<CraftingRecipe> holder(String id, CraftingRecipe recipe) {
        // Wraps the recipe under a RECIPE registry key made from uid(id), so each entry's key
        // lands under meccha_chameleon:jei/.
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, uid(id)), recipe);
    }

    private static SlotDisplay display(ItemStack stack) {
        // Rebuilds the stack as a template from its item holder, count and component patch, so the
        // output display carries any components set on the stack.
        return new SlotDisplay.ItemStackSlotDisplay(
                new ItemStackTemplate(stack.typeHolder(), stack.getCount(), stack.getComponentsPatch()));
    }

    private static Identifier uid(String path) {
        // For example, uid("anvil_head_p") gives meccha_chameleon:jei/anvil_head_p.
        return Identifier.fromNamespaceAndPath("meccha_chameleon", "jei/" + path);
    }

    // Previews swallow failures, so one broken combination does not take the plugin down.

    private static ItemStack safeCombine(ItemStack cham, ItemStack donor) {
        try {
            ItemStack out = ChameleonAnvil.combine(cham, donor, null);
            // Null and empty results both collapse to null, so the caller has a single case to
            // skip.
            return out == null || out.isEmpty() ? null : out;
        } catch (Exception e) {
            // Names the donor item in the warning so the failing combination can be found.
            QuavoNix.LOGGER.warn("[Meccha] JEI anvil preview failed for {}: {}",
                    BuiltInRegistries.ITEM.getKey(donor.getItem()), e.toString());
            return null;
        }
    }

    private static ItemStack safeUpgrade(ItemStack cham, ItemStack donor) {
        try {
            ItemStack out = ChameleonAnvil.resolutionUpgrade(cham, donor, null);
            // Same collapse as safeCombine; a null result stops the tier chain in anvilEntries.
            return out == null || out.isEmpty() ? null : out;
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] JEI tier preview failed: {}", e.toString());
            return null;
        }
    }
}
