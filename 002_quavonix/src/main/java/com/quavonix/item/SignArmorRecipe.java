/*
 * A shapeless crafting recipe that matches exactly three stacks in any slots: one feather, one ink
 * sac, and one chameleon armor piece that has a CANVAS component and is not yet signed. assemble
 * copies that piece with a count of 1 and signs it through ChameleonArmor.sign, keeping the
 * piece's generation. The serializer uses unit codecs around one shared INSTANCE, so recipes carry
 * no data of their own.
 */
package com.quavonix.item;

import com.quavonix.paint.PaintComponents;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** feather + ink sac + painted, unsigned chameleon armor -> that armor signed with "". Custom
 *  recipe; assemble() does the actual signing while keeping the generation. */
public class SignArmorRecipe extends CustomRecipe {
  public static final SignArmorRecipe INSTANCE = new SignArmorRecipe();
  /**
   * Unit codecs encode nothing and always decode to INSTANCE.
   */
  public static final MapCodec<SignArmorRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
  public static final StreamCodec<RegistryFriendlyByteBuf, SignArmorRecipe> STREAM_CODEC =
      StreamCodec.unit(INSTANCE);
  public static final RecipeSerializer<SignArmorRecipe> SERIALIZER =
      new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

  @Override
  public boolean matches(CraftingInput input, Level level) {
    // Each flag rejects a second item of its kind, so two feathers, for example, return false on
    // the second one.
    boolean feather = false, ink = false, armor = false;
    int count = 0;
    for (int i = 0; i < input.size(); i++) {
      var s = input.getItem(i);
      if (s.isEmpty()) continue;
      count++;
      if (s.is(Items.FEATHER)) {
        if (feather) return false;
        feather = true;
      } else if (s.is(Items.INK_SAC)) {
        if (ink) return false;
        ink = true;
      } else if (isSignableChameleon(s)) {
        if (armor) return false;
        armor = true;
      } else {
        // Any other non-empty stack, including signed or unpainted chameleon armor, rejects the
        // grid.
        return false;
      }
    }
    // With feather and ink sac alone, count is 2 and no armor flag is set, so the result is false.
    return count == 3 && feather && ink && armor;
  }

  @Override
  public ItemStack assemble(CraftingInput input) {
    for (int i = 0; i < input.size(); i++) {
      var s = input.getItem(i);
      if (isSignableChameleon(s)) {
        // The output is a new stack of one, leaving the input stack unchanged.
        var out = s.copyWithCount(1);
        ChameleonArmor.sign(out, "", ChameleonArmor.generation(s));
        return out;
      }
    }
    // Reached only when no signable piece is present, a grid that matches() already rejects.
    return ItemStack.EMPTY;
  }

  @Override public RecipeSerializer<SignArmorRecipe> getSerializer() { return SERIALIZER; }

  private static boolean isSignableChameleon(ItemStack s) {
    return ChameleonArmor.isChameleonPiece(s)
        && s.has(PaintComponents.CANVAS.get())
        && !ChameleonArmor.isSigned(s);
  }
}
