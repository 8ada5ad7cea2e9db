/*
 * Defines a stateless crafting recipe that copies camo artwork from a signed chameleon piece onto
 * a blank piece of the same type. matches checks the grid, assemble builds the copy, and
 * getRemainingItems puts the signed source back in its slot. assemble relies on matches having
 * passed and does not repeat its checks.
 */
package com.quavonix.item;

import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintComponents;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Clone a finished chameleon piece: finished piece (signed, generation
 * below the final tier) + blank piece of the same type → a blank piece
 * carrying a copy of the finished piece's camo artwork, signed by the
 * same author at generation+1. The signed source is handed back; only
 * the blank is consumed.
 */
public class CopyArmorRecipe extends CustomRecipe {
    /**
     * The recipe carries no data, so one shared instance is used. Both codecs are unit codecs that
     * encode nothing and always decode to INSTANCE.
     */
    public static final CopyArmorRecipe INSTANCE = new CopyArmorRecipe();
    public static final MapCodec<CopyArmorRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, CopyArmorRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    public static final RecipeSerializer<CopyArmorRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        ItemStack source = null;
        ItemStack blank = null;
        int count = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;
            count++;
            // Any non-chameleon stack rejects the whole grid. Signed and unsigned pieces may each
            // appear once, so a second one of either kind fails at once.
            if (!ChameleonArmor.isChameleonPiece(s)) return false;
            if (ChameleonArmor.isSigned(s)) {
                if (source != null) return false;
                source = s;
            } else {
                if (blank != null) return false;
                blank = s;
            }
        }
        // For example, a signed generation-1 helmet and a blank helmet match and give generation
        // 2. A generation-2 source is rejected, so a copy chain stops there.
        return count == 2
                && source != null && blank != null
                && source.getItem() == blank.getItem()
                && ChameleonArmor.generation(source) < 2;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack source = null;
        ItemStack blank = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            // There are no duplicate checks here: once matches has passed, there is exactly one
            // signed and one unsigned piece, so each variable is set once.
            if (!ChameleonArmor.isChameleonPiece(s)) continue;
            if (ChameleonArmor.isSigned(s)) source = s; else blank = s;
        }
        if (source == null || blank == null) return ItemStack.EMPTY;
        // Starting from the blank keeps its item type and its other components, so only the canvas
        // and the signature are replaced.
        ItemStack out = blank.copyWithCount(1);
        BodyCanvas canvas = source.get(PaintComponents.CANVAS.get());
        // When the source has no canvas, the blank's own canvas is removed so it cannot carry over
        // into the copy.
        if (canvas != null) out.set(PaintComponents.CANVAS.get(), canvas);
        else out.remove(PaintComponents.CANVAS.get());
        // The min(2, …) clamp mirrors the generation < 2 check in matches.
        ChameleonArmor.sign(out, ChameleonArmor.signedBy(source),
                Math.min(2, ChameleonArmor.generation(source) + 1));
        return out;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot starts empty, so the blank is consumed. Only the signed source's slot gets a
        // copy back after crafting.
        NonNullList<ItemStack> rem = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (ChameleonArmor.isChameleonPiece(s) && ChameleonArmor.isSigned(s)) {
                rem.set(i, s.copy()); // the signed source is kept
            }
        }
        return rem;
    }

    @Override
    public RecipeSerializer<CopyArmorRecipe> getSerializer() {
        return SERIALIZER;
    }
}
