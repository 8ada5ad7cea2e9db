// Stand-in for Minecraft's AnvilMenu: renames an item or repairs it with a second of its kind; a loader may decide the result instead.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import standin.Hooks;

public class AnvilMenu extends ItemCombinerMenu {
    private final DataSlot cost = DataSlot.standalone();
    /** How many of the right-hand stack taking the result uses up; 0 takes it all. */
    public int repairItemCountCost;
    private String itemName;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(containerId, inventory);
        addDataSlot(cost);
    }

    public int getCost() { return cost.get(); }

    /** Sets the name typed into the anvil; false when it is unchanged. */
    public boolean setItemName(String name) {
        if (name != null && name.length() > 50) name = name.substring(0, 50);
        if (java.util.Objects.equals(name, itemName)) return false;
        itemName = name;
        createResult();
        return true;
    }

    @Override
    protected boolean mayPickup(Player p, boolean hasStack) {
        return (p.getAbilities().instabuild || p.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    @Override
    protected void onTake(Player p, ItemStack stack) {
        if (!p.getAbilities().instabuild) p.experienceLevel -= cost.get();
        inputSlots.setItem(0, ItemStack.EMPTY);
        if (repairItemCountCost > 0) {
            ItemStack right = inputSlots.getItem(1);
            if (!right.isEmpty() && right.getCount() > repairItemCountCost) {
                right.shrink(repairItemCountCost);
                inputSlots.setItem(1, right);
            } else {
                inputSlots.setItem(1, ItemStack.EMPTY);
            }
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        cost.set(0);
    }

    /** Vanilla's combine, cut down: a rename costs 1 level, repairing with the same item 2 more; other pairs give nothing. */
    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0), right = inputSlots.getItem(1);
        cost.set(1);
        repairItemCountCost = 0;
        if (left.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        if (!right.isEmpty() && Hooks.get().anvilUpdate(this, player, left, right, itemName)) return;
        ItemStack out = left.copy();
        int levels = 0;
        if (!right.isEmpty()) {
            if (!out.isDamageableItem() || !ItemStack.isSameItem(left, right)) {
                resultSlots.setItem(0, ItemStack.EMPTY);
                cost.set(0);
                return;
            }
            int left1 = out.getMaxDamage() - out.getDamageValue(), left2 = right.getMaxDamage() - right.getDamageValue();
            int durability = left1 + left2 + out.getMaxDamage() * 12 / 100;
            out.setDamageValue(Math.max(0, out.getMaxDamage() - durability));
            levels += 2;
        }
        if (itemName == null || itemName.isBlank()) {
            if (left.has(DataComponents.CUSTOM_NAME)) {
                out.remove(DataComponents.CUSTOM_NAME);
                levels++;
            }
        } else if (!itemName.equals(left.getHoverName().getString())) {
            out.set(DataComponents.CUSTOM_NAME, Component.literal(itemName));
            levels++;
        }
        if (levels == 0) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        cost.set(levels);
        resultSlots.setItem(0, out);
    }

    /** Sets what the anvil offers, as a loader's anvil event does. */
    public void setResult(ItemStack result, int levels, int itemCountCost) {
        resultSlots.setItem(0, result);
        cost.set(levels);
        repairItemCountCost = itemCountCost;
    }
}
