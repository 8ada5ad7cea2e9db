// Stand-in for Minecraft's SlotDisplay: what a recipe screen shows in one slot.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.item.ItemStackTemplate;

public interface SlotDisplay {
    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {}
}
