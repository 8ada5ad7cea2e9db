// Stand-in for Minecraft's InventoryMenu: the menu of the player's own inventory (its slots only; the 2x2 grid is not kept).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;

    public InventoryMenu(Inventory inventory, Player owner) {
        super(0);
        this.owner = owner;
        addStandardInventorySlots(inventory, 8, 84);
    }
}
