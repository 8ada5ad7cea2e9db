// Stand-in for Minecraft's EquipmentAsset: the key type of worn-equipment models (the models themselves are client assets).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
