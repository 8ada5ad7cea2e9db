/*
 * Makes a slot refuse pick-up of a chameleon room-gear piece while the server player's gear is
 * locked, telling them why; otherwise vanilla's check decides.
 */
package com.quavonix.mixin;

import com.quavonix.game.Rooms;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.MecchaItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gear lock for slot pick-up: while {@link Rooms#gearLocked} holds, a room-gear
 * chameleon piece can't be picked up from a slot.
 */
@Mixin(Slot.class)
public abstract class SlotPickupMixin {

    @Inject(method = "mayPickup",
            at = @At("HEAD"), cancellable = true)
    private void meccha$lockRoomGear(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Non-server players get vanilla's answer.
        if (!(player instanceof ServerPlayer sp)) return;
        Slot self = (Slot) (Object) this;
        ItemStack stack = self.getItem();
        // The slot's current item is checked, whatever kind of slot holds it.
        if (!MecchaItems.isRoomGear(stack) || !ChameleonArmor.isAnyChameleonPiece(stack)) return;
        if (!com.quavonix.game.Rooms.gearLocked(sp)) return;
        com.quavonix.game.Rooms.tellGearLocked(sp);
        // Returning false at HEAD skips vanilla's own check.
        cir.setReturnValue(false);
    }
}
