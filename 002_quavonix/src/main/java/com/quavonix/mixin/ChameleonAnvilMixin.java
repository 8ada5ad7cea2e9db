package com.quavonix.mixin;

import com.quavonix.item.ChameleonAnvil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Chameleon Anvil combine hook. After vanilla's anvil computes its result, lets
 * {@link ChameleonAnvil} block the combine or replace the result with its own.
 * Runs at RETURN so it overwrites {@code resultSlots[0]}, {@code cost} and
 * {@code repairItemCountCost}.
 */
@Mixin(AnvilMenu.class)
public abstract class ChameleonAnvilMixin {

    @Shadow @Final private DataSlot cost;
    @Shadow public int repairItemCountCost;
    @Shadow @Nullable private String itemName;

    /**
     * RETURN injects at every return of createResult, including vanilla's early exits, so this
     * always runs after whatever result vanilla set.
     */
    @Inject(method = "createResult()V", at = @At("RETURN"))
    private void meccha$anvilCombine(CallbackInfo ci) {
        ItemCombinerMenu self = (ItemCombinerMenu) (Object) this;
        ItemStack cham = self.inputSlots.getItem(0);
        ItemStack donor = self.inputSlots.getItem(1);
        if (cham.isEmpty() || donor.isEmpty()) return;               // vanilla handled an empty combine
        // A blocked combine yields no result at all.
        if (ChameleonAnvil.blockedAnvil(cham, donor)) {
            // Clearing the slot and zeroing the cost together leave nothing to take and no level
            // price.
            self.resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        // itemName may be null and is passed on as it is.
        ItemStack out = ChameleonAnvil.combine(cham, donor, itemName);
        if (out == null) {
            // No custom result; for a head combine, warm the donor head for the player.
            if (ChameleonAnvil.isHeadCombine(cham, donor)
                    && self.player instanceof net.minecraft.server.level.ServerPlayer sp) {
                // Warming needs a ServerPlayer, so on the client this step is skipped.
                ChameleonAnvil.warmHead(sp, donor);
            }
            return;                                                  // not ours — leave vanilla's result
        }
        self.resultSlots.setItem(0, out);
        // Every custom result costs a flat five levels, and taking it uses up one donor item
        // rather than the whole stack.
        this.cost.set(5);
        this.repairItemCountCost = 1;
    }
}
