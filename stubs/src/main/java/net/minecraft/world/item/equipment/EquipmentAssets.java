// Stand-in for Minecraft's EquipmentAssets: the registry key of equipment assets and the vanilla armor ones.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface EquipmentAssets {
    ResourceKey<? extends Registry<EquipmentAsset>> ROOT_ID = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("equipment_asset"));

    ResourceKey<EquipmentAsset> IRON = createId("iron");
    ResourceKey<EquipmentAsset> DIAMOND = createId("diamond");
    ResourceKey<EquipmentAsset> NETHERITE = createId("netherite");

    static ResourceKey<EquipmentAsset> createId(String name) { return ResourceKey.create(ROOT_ID, ResourceLocation.withDefaultNamespace(name)); }
}
