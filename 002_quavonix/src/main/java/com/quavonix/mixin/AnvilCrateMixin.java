/*
 * Hooks the anvil's take-result step at its start, so CreatorCrateDrop receives the player and
 * both input stacks while they still sit in their slots.
 */
package com.quavonix.mixin;

import com.quavonix.item.CreatorCrateDrop;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Passes both anvil inputs to {@link CreatorCrateDrop} when the result is taken. */
@Mixin(AnvilMenu.class)
public abstract class AnvilCrateMixin {
    @Inject(method = "onTake", at = @At("HEAD"))
    private void meccha$crateOnUpgrade(Player player, ItemStack carried, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class isn't an AnvilMenu at compile
        // time.
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        // Slots 0 and 1 are the anvil's two input slots.
        CreatorCrateDrop.onAnvilTake(player, self.getSlot(0).getItem(), self.getSlot(1).getItem());
    }
}
