/*
 * Defines a crafting recipe that strips paint from a chameleon armor piece. Before crafting,
 * matches checks the grid. assemble then builds the output from the painted piece, and
 * getRemainingItems puts an empty bucket in the slot that held the water. Each method scans the
 * same grid on its own, and no state is shared between calls.
 */
package com.quavonix.item;

import com.quavonix.paint.PaintComponents;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Water bucket + painted chameleon piece -> the piece with its canvas, signature and
 *  generation removed. The water bucket is returned as an empty bucket. */
public class WashPaintRecipe extends CustomRecipe {

	/**
	 * The recipe has no fields, so one shared instance serves every use and both unit codecs
	 * always yield it.
	 */
	public static final WashPaintRecipe INSTANCE = new WashPaintRecipe();
	public static final MapCodec<WashPaintRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
	public static final StreamCodec<RegistryFriendlyByteBuf, WashPaintRecipe> STREAM_CODEC =
			StreamCodec.unit(INSTANCE);
	public static final RecipeSerializer<WashPaintRecipe> SERIALIZER =
			new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

	@Override
	public boolean matches(CraftingInput input, Level level) {
		boolean water = false, armor = false;
		int count = 0;
		// Any other non-empty item, or a second bucket or piece, rejects the grid at once; for
		// example, a bucket with two painted helmets fails on the second helmet.
		for (int i = 0; i < input.size(); i++) {
			ItemStack s = input.getItem(i);
			if (s.isEmpty()) continue;
			count++;
			if (s.is(Items.WATER_BUCKET)) {
				if (water) return false;
				water = true;
			} else if (isPaintedChameleon(s)) {
				if (armor) return false;
				armor = true;
			} else {
				return false;
			}
		}
		return count == 2 && water && armor;
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		for (int i = 0; i < input.size(); i++) {
			ItemStack s = input.getItem(i);
			if (isPaintedChameleon(s)) {
				// The copy is a fresh single item, so removing components does not change the
				// stack still in the grid.
				ItemStack out = s.copyWithCount(1);
				out.remove(PaintComponents.CANVAS.get());
				out.remove(PaintComponents.SIGNED_BY.get());
				// Generation is removed too, although it is not one of the components that make a
				// piece count as painted.
				out.remove(PaintComponents.GENERATION.get());
				return out;
			}
		}
		return ItemStack.EMPTY;
	}

	@Override
	public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
		// Every slot starts empty, so the armor piece is consumed and only the bucket slot leaves
		// something behind.
		NonNullList<ItemStack> rem = NonNullList.withSize(input.size(), ItemStack.EMPTY);
		for (int i = 0; i < input.size(); i++) {
			if (input.getItem(i).is(Items.WATER_BUCKET)) rem.set(i, new ItemStack(Items.BUCKET));
		}
		return rem;
	}

	@Override
	public RecipeSerializer<WashPaintRecipe> getSerializer() {
		return SERIALIZER;
	}

	/** Any kit piece that still carries something to wash off: the stamp counts as paint here. */
	private static boolean isPaintedChameleon(ItemStack s) {
		// A piece with a generation but no canvas or signature does not match, so an already
		// washed piece cannot be washed again.
		return (s.is((Item) MecchaItems.CHAMELEON_HELMET.get()) || s.is((Item) MecchaItems.CHAMELEON_CHESTPLATE.get())
				|| s.is((Item) MecchaItems.CHAMELEON_LEGGINGS.get()) || s.is((Item) MecchaItems.CHAMELEON_BOOTS.get()))
				&& (s.has(PaintComponents.CANVAS.get()) || s.has(PaintComponents.SIGNED_BY.get()));
	}
}
