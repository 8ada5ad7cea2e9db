// Stand-in for Minecraft's InventoryMenu: the menu of the player's own inventory (armor, storage, hotbar, offhand; the 2x2 grid is not kept).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;

    public InventoryMenu(Inventory inventory, Player owner) {
        super(0);
        this.owner = owner;
        // The game's order without its grid: 0-3 armor (head first), 4-30 storage, 31-39 hotbar, 40 offhand.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /**
     * A shift-click on a slot (the game asks the slot's mayPickup first): armor and offhand go to the
     * first empty storage slot, then the hotbar; storage to the hotbar, the hotbar to storage. Gives
     * the stack moved, or empty when no slot was free (stacks are not merged here).
     */
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = slots.get(index);
        int start = index >= 4 && index < 31 ? 31 : 4, end = index >= 31 && index < 40 ? 31 : 40;
        for (int i = start; i < end; i++) {
            if (slots.get(i).hasItem()) continue;
            ItemStack stack = from.getItem();
            slots.get(i).set(stack);
            from.set(ItemStack.EMPTY);
            from.onTake(player, stack);
            return stack.copy();
        }
        return ItemStack.EMPTY;
    }
}
