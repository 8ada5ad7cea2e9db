// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns in ticks, counted down as the owner ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ItemCooldowns {
    private final Map<ResourceLocation, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** The cooldown group of a stack: its item's id. */
    public ResourceLocation getCooldownGroup(ItemStack stack) { return BuiltInRegistries.ITEM.getKey(stack.getItem()); }

    public boolean isOnCooldown(ItemStack stack) { return getCooldownPercent(stack, 0.0F) > 0.0F; }

    public float getCooldownPercent(ItemStack stack, float partialTick) {
        // Here the group is always the item's id; the game uses the stack's use-cooldown group
        // first when it has one.
        int[] c = cooldowns.get(getCooldownGroup(stack));
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void addCooldown(ItemStack stack, int ticks) { addCooldown(getCooldownGroup(stack), ticks); }

    public void addCooldown(ResourceLocation group, int ticks) { cooldowns.put(group, new int[]{tickCount, tickCount + ticks}); }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
