// Stand-in for Minecraft's Item: an item type with its default components and its use behaviour.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final int maxStackSize;
    /** From the id on the properties; null when none was set (the registry key answers then). */
    private final String descriptionId;
    private final DataComponentMap components;
    private final Item craftingRemainder;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.descriptionId = properties.id == null ? null : properties.id.location().toLanguageKey("item");
        this.components = properties.components.set(DataComponents.MAX_STACK_SIZE, properties.maxStackSize).build();
        this.craftingRemainder = properties.craftingRemainder;
    }

    @Override public Item asItem() { return this; }

    /** The components every stack of this item starts with. */
    public DataComponentMap components() { return components; }

    /** What stays in the grid when this item is crafted with, or null. */
    public Item getCraftingRemainder() { return craftingRemainder; }

    /** Right-click with the item in hand: an item worn in a slot that may be swapped goes on; any other base item does nothing. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.swappable() ? equippable.swapWithEquipmentSlot(stack, player) : InteractionResult.PASS;
    }

    /** Right-click on a block with the item in hand; the base item does nothing. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Whether a player holding the item may break the block. */
    public boolean canDestroyBlock(ItemStack stack, BlockState state, Level level, BlockPos pos, LivingEntity user) { return true; }

    /** Extra tooltip lines; the base item adds none. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {}

    public String getDescriptionId() {
        return descriptionId != null ? descriptionId : BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }

    /** Where a tooltip is made (the client's level, its registries). */
    public interface TooltipContext {
    }

    public static class Properties {
        private int maxStackSize = 64;
        private ResourceKey<Item> id;
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        private Item craftingRemainder;

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        /** Damageable: a durability bar of this size; such an item does not stack. */
        public Properties durability(int max) {
            this.maxStackSize = 1;
            components.set(DataComponents.MAX_DAMAGE, max);
            components.set(DataComponents.DAMAGE, 0);
            return this;
        }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public Properties craftRemainder(Item item) {
            this.craftingRemainder = item;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        /** The later game wants the item's id on its properties before the item is built. */
        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
