package com.quavonix.mixin;

import com.quavonix.game.Rooms;
import com.quavonix.item.ArmorPaintHandler;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@code LivingEntity.handleEquipmentChanges} for players. For each changed slot
 * the "from" item is taken from {@code lastEquipmentItems} and the "to" item from the
 * changed map, and both go to {@link ArmorPaintHandler}. On the server, armor changes
 * are also passed to {@link Rooms}.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityEquipmentMixin {

    /** the equipment as last recorded, used as each slot's "from" item. */
    @Shadow @Final private Map<EquipmentSlot, ItemStack> lastEquipmentItems;

    /**
     * HEAD, so this runs before vanilla acts on the changes.
     */
    @Inject(method = "handleEquipmentChanges", at = @At("HEAD"))
    private void meccha$onEquipmentChange(Map<EquipmentSlot, ItemStack> changedItems,
                                          CallbackInfo ci) {
        // Non-player entities are ignored.
        if (!((Object) this instanceof Player player)) return;
        for (Map.Entry<EquipmentSlot, ItemStack> entry : changedItems.entrySet()) {
            // A slot with no recorded item counts as coming from an empty stack.
            ItemStack from = lastEquipmentItems.getOrDefault(entry.getKey(), ItemStack.EMPTY);
            // The paint handler runs on both sides, but the room handling below runs only on the
            // server.
            ArmorPaintHandler.onEquipmentChange(player, entry.getKey(), from, entry.getValue());
        }
        // Room gear: report each armor change, then enforce the block helmet.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            // Only armor slots are reported to Rooms, so hand slots are skipped.
            for (Map.Entry<EquipmentSlot, ItemStack> entry : changedItems.entrySet())
                if (entry.getKey().isArmor()) com.quavonix.game.Rooms.onArmorEquip(sp, entry.getValue());
            // Runs once per batch, whether or not an armor slot changed.
            com.quavonix.game.Rooms.enforceBlockHelmet(sp);
        }
    }
}
