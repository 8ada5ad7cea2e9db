// Stand-in for Minecraft's Item: an item type with its properties and right-click behaviour.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;
    /** From the id on the properties; null when none was set (the registry key answers then). */
    private final String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.descriptionId = properties.id == null ? null : properties.id.location().toLanguageKey("item");
    }

    @Override public Item asItem() { return this; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** Right-click with the item in hand; the base item does nothing. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        return descriptionId != null ? descriptionId : BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }

    public static class Properties {
        private int maxStackSize = 64;
        private ResourceKey<Item> id;

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        /** The later game wants the item's id on its properties before the item is built. */
        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
