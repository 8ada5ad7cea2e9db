// Stand-in for Minecraft's ItemCombinerMenu: two input slots and a result, as the anvil and smithing table have.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    public final Container inputSlots;
    public final ResultContainer resultSlots = new ResultContainer();
    public final Player player;

    protected ItemCombinerMenu(int containerId, Inventory inventory) {
        super(containerId);
        this.player = inventory.player;
        SimpleContainer inputs = new SimpleContainer(2);
        inputs.addListener(() -> slotsChanged(inputs));
        this.inputSlots = inputs;
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        ItemCombinerMenu menu = this;
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override public boolean mayPickup(Player p) { return menu.mayPickup(p, hasItem()); }

            @Override
            public void onTake(Player p, ItemStack stack) {
                menu.onTake(p, stack);
                super.onTake(p, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    protected abstract boolean mayPickup(Player player, boolean hasStack);

    protected abstract void onTake(Player player, ItemStack stack);

    /** Works out the result of the two inputs. */
    public abstract void createResult();

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) createResult();
    }

    /** The result is taken: the result slot hands it over (mayPickup checked). Returns what the player got. */
    public ItemStack takeResult(Player p) {
        Slot result = getSlot(2);
        if (!result.hasItem() || !result.mayPickup(p)) return ItemStack.EMPTY;
        ItemStack stack = result.getItem();
        resultSlots.setItem(0, ItemStack.EMPTY);
        result.onTake(p, stack);
        return stack;
    }
}
