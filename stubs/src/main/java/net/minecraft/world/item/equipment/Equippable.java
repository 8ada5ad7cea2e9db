// Stand-in for Minecraft's Equippable component: the slot an item is worn in, its model asset and how it is put on (right-click wear).
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record Equippable(EquipmentSlot slot, Optional<ResourceKey<EquipmentAsset>> assetId, boolean dispensable, boolean swappable,
                         boolean damageOnHurt, boolean equipOnInteract) {
    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

    /**
     * Right-click wear: the item in hand goes on in this slot and what was worn there comes into the
     * hand (a stack of more than one: one goes on, the worn piece goes to the inventory). Wearing what
     * is worn already fails.
     */
    public InteractionResult swapWithEquipmentSlot(ItemStack inHand, Player player) {
        ItemStack current = player.getItemBySlot(slot);
        if (ItemStack.isSameItemSameComponents(inHand, current)) return InteractionResult.FAIL;
        InteractionHand hand = player.getMainHandItem() == inHand ? InteractionHand.MAIN_HAND
                : player.getOffhandItem() == inHand ? InteractionHand.OFF_HAND : null;
        boolean creative = player instanceof ServerPlayer sp && sp.isCreative();
        if (inHand.getCount() <= 1) {
            ItemStack swapped = current.isEmpty() ? (creative ? inHand : ItemStack.EMPTY) : current.copy();
            ItemStack equipped = inHand.copy();
            player.setItemSlot(slot, equipped);
            if (hand != null) player.setItemInHand(hand, swapped);
        } else {
            ItemStack swapped = current.copy();
            ItemStack equipped = inHand.copyWithCount(1);
            if (!creative) inHand.shrink(1);
            player.setItemSlot(slot, equipped);
            if (!swapped.isEmpty() && !player.getInventory().add(swapped)) player.drop(swapped, false);
        }
        return InteractionResult.SUCCESS;
    }

    public static class Builder {
        private final EquipmentSlot slot;
        private Optional<ResourceKey<EquipmentAsset>> assetId = Optional.empty();
        private boolean dispensable = true, swappable = true, damageOnHurt = true, equipOnInteract;

        private Builder(EquipmentSlot slot) { this.slot = slot; }

        public Builder setAsset(ResourceKey<EquipmentAsset> asset) { this.assetId = Optional.of(asset); return this; }
        public Builder setDamageOnHurt(boolean b) { this.damageOnHurt = b; return this; }
        public Builder setEquipOnInteract(boolean b) { this.equipOnInteract = b; return this; }

        public Equippable build() { return new Equippable(slot, assetId, dispensable, swappable, damageOnHurt, equipOnInteract); }
    }
}
