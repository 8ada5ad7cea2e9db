package com.quavonix.item;

import com.quavonix.paint.BodyCanvas;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Pre-paint a piece in the workbench: in the full 3x3, the centre holds
 * an unsigned chameleon piece and the eight surrounding slots hold blocks
 * of ONE material that has an armor preset. The result is the centre
 * piece with that preset's canvas stored on it.
 */
public class PrePaintRecipe extends CustomRecipe {
    public static final PrePaintRecipe INSTANCE = new PrePaintRecipe();
    public static final MapCodec<PrePaintRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, PrePaintRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    public static final RecipeSerializer<PrePaintRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The crafting input is trimmed to its occupied rows and columns. Because all eight
        // surrounding slots must be filled, a match always spans the full 3x3, so index 4 is the
        // centre.
        if (input.width() != 3 || input.height() != 3) return false;
        ItemStack centre = input.getItem(4);
        if (!isBlankChameleon(centre)) return false;
        Item block = null;
        for (int i = 0; i < 9; i++) {
            if (i == 4) continue;
            ItemStack s = input.getItem(i);
            // A single empty surrounding slot is enough to reject the grid.
            if (s.isEmpty()) return false; // all eight surrounding slots must be filled
            if (block == null) block = s.getItem();
            else if (block != s.getItem()) return false; // one material only
        }
        // block is always set by this point, so the deciding test is whether that material has a
        // preset.
        return block != null && ArmorPresets.presetFor(block) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // matches made all eight surrounding slots the same item, so slot 0 stands for the
        // material.
        String preset = ArmorPresets.presetFor(input.getItem(0).getItem());
        BodyCanvas full = preset == null ? null : ArmorPresets.canvas(preset);
        // Without a preset or canvas, the result is an empty stack.
        if (full == null) return ItemStack.EMPTY;
        // Copies the centre piece so its components are kept, at count 1.
        ItemStack out = input.getItem(4).copyWithCount(1);
        ArmorPaintHandler.storeRegion(out, full);
        return out;
    }

    @Override
    public RecipeSerializer<PrePaintRecipe> getSerializer() {
        return SERIALIZER;
    }

    // An unsigned piece of the standard (non-plus) chameleon set.
    private static boolean isBlankChameleon(ItemStack s) {
        // Plus pieces and signed pieces never match, so only blank standard pieces can be
        // pre-painted.
        return (s.is(MecchaItems.CHAMELEON_HELMET.get())
                || s.is(MecchaItems.CHAMELEON_CHESTPLATE.get())
                || s.is(MecchaItems.CHAMELEON_LEGGINGS.get())
                || s.is(MecchaItems.CHAMELEON_BOOTS.get()))
                && !ChameleonArmor.isSigned(s);
    }
}
