// Stand-in for Minecraft's Equippable component: the slot an item is worn in, its model asset and how it is put on.
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, Optional<ResourceKey<EquipmentAsset>> assetId, boolean dispensable, boolean swappable,
                         boolean damageOnHurt, boolean equipOnInteract) {
    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

    public static class Builder {
        private final EquipmentSlot slot;
        private Optional<ResourceKey<EquipmentAsset>> assetId = Optional.empty();
        private boolean dispensable = true, swappable = true, damageOnHurt = true, equipOnInteract;

        private Builder(EquipmentSlot slot) { this.slot = slot; }

        public Builder setAsset(ResourceKey<EquipmentAsset> asset) { this.assetId = Optional.of(asset); return this; }
        public Builder setDispensable(boolean b) { this.dispensable = b; return this; }
        public Builder setSwappable(boolean b) { this.swappable = b; return this; }
        public Builder setDamageOnHurt(boolean b) { this.damageOnHurt = b; return this; }
        public Builder setEquipOnInteract(boolean b) { this.equipOnInteract = b; return this; }

        public Equippable build() { return new Equippable(slot, assetId, dispensable, swappable, damageOnHurt, equipOnInteract); }
    }
}
