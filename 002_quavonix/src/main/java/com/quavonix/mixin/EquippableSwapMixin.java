/*
 * Fails a right-click equip swap when the item already worn in that slot is a chameleon room-gear
 * piece and the player's gear is locked, and tells the player why.
 */
package com.quavonix.mixin;

import com.quavonix.game.Rooms;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.MecchaItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gear lock for right-click wear: while {@link Rooms#gearLocked} holds, a worn room-gear
 * chameleon piece can't be swapped out by right-clicking another equippable item.
 */
@Mixin(Equippable.class)
public class EquippableSwapMixin {

    @Inject(method = "swapWithEquipmentSlot",
            at = @At("HEAD"), cancellable = true)
    private void meccha$lockRoomGear(ItemStack inHand, Player player,
                                     CallbackInfoReturnable<InteractionResult> cir) {
        // Non-server players fall through to vanilla.
        if (!(player instanceof ServerPlayer sp)) return;
        // The slot comes from the held item's equippable component, so worn is the item the swap
        // would replace.
        EquipmentSlot slot = ((Equippable) (Object) this).slot();
        ItemStack worn = sp.getItemBySlot(slot);
        // The item must be both room gear and a chameleon piece.
        if (!MecchaItems.isRoomGear(worn) || !ChameleonArmor.isAnyChameleonPiece(worn)) return;
        // The lock is checked only after the item checks pass.
        if (!com.quavonix.game.Rooms.gearLocked(sp)) return;
        com.quavonix.game.Rooms.tellGearLocked(sp);
        // FAIL is set at HEAD, so vanilla's swap never runs and neither item moves.
        cir.setReturnValue(InteractionResult.FAIL);
    }
}
