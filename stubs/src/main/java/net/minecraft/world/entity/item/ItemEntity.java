// Stand-in for Minecraft's ItemEntity: a stack lying in the world; a player touching it picks it up unless the loader refuses.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import standin.Hooks;
import standin.Out;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
    }

    /** A player touches the item: it goes into the inventory (what fits), unless the loader refuses. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || hasPickUpDelay() || item.isEmpty()) return;
        if (Hooks.get().itemPickup(player, this)) return;
        ItemStack before = item.copy();
        if (player.getInventory().add(item.copy())) {
            Out.line("[world] " + player.getScoreboardName() + " picked up " + before);
            item = ItemStack.EMPTY;
            discard();
        }
    }

    @Override public String toString() { return "ItemEntity[" + item + "]"; }
}
