package com.quavonix.mixin;

import com.quavonix.item.ChameleonArmor;
import com.quavonix.paint.PaintComponents;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** When a crafting result with an empty signature is taken, signs it with the taking player's
 *  name, keeping its generation. */
@Mixin(ResultSlot.class)
public abstract class ResultSlotSignMixin {

	/**
	 * At HEAD, so the stack is signed before the taking completes.
	 */
	@Inject(method = "onTake", at = @At("HEAD"))
	private void meccha$stampSigner(Player player, ItemStack stack, CallbackInfo ci) {
		// Only an empty signature matches; a stack without the component gives null and is left
		// alone.
		if ("".equals(stack.get(PaintComponents.SIGNED_BY.get()))) {
			ChameleonArmor.sign(stack, player.getGameProfile().name(), ChameleonArmor.generation(stack));
		}
	}
}
