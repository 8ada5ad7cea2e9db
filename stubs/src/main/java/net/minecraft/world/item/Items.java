// Stand-in for Minecraft's Items: the vanilla items the mod and the stand-in name, and an item for every block.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    /**
     * This bow has no durability, unlike the game's bow, which is damageable with 384 uses.
     */
    public static final Item BOW = register("bow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1).craftRemainder(BUCKET)));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item INK_SAC = register("ink_sac", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties().rarity(Rarity.RARE)
            .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    public static final Item NETHERITE_BLOCK = block(Blocks.NETHERITE_BLOCK);
    public static final Item PLAYER_HEAD = register("player_head", new BlockItem(Blocks.PLAYER_HEAD, new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, 2, 0, 0, 165, EquipmentAssets.IRON);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST, 6, 0, 0, 240, EquipmentAssets.IRON);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", EquipmentSlot.LEGS, 5, 0, 0, 225, EquipmentAssets.IRON);
    public static final Item IRON_BOOTS = armor("iron_boots", EquipmentSlot.FEET, 2, 0, 0, 195, EquipmentAssets.IRON);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD, 3, 2, 0, 363, EquipmentAssets.DIAMOND);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST, 8, 2, 0, 528, EquipmentAssets.DIAMOND);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", EquipmentSlot.LEGS, 6, 2, 0, 495, EquipmentAssets.DIAMOND);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", EquipmentSlot.FEET, 3, 2, 0, 429, EquipmentAssets.DIAMOND);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", EquipmentSlot.HEAD, 3, 3, 0.1, 407, EquipmentAssets.NETHERITE);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", EquipmentSlot.CHEST, 8, 3, 0.1, 592, EquipmentAssets.NETHERITE);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", EquipmentSlot.LEGS, 6, 3, 0.1, 555, EquipmentAssets.NETHERITE);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", EquipmentSlot.FEET, 3, 3, 0.1, 481, EquipmentAssets.NETHERITE);

    static {
        // Every other block gets its plain block item, as the game's block items do.
        for (Block b : BuiltInRegistries.BLOCK) if (!Block.BY_BLOCK.containsKey(b)) block(b);
    }

    private static Item register(String id, Item item) {
        if (item instanceof BlockItem bi) Block.BY_BLOCK.put(bi.getBlock(), item);
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    private static Item block(Block b) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
        return register(id.toString(), new BlockItem(b, new Item.Properties()));
    }

    /** A vanilla armor piece: its armor, toughness and knockback resistance in its slot, durability and worn model. */
    private static Item armor(String id, EquipmentSlot slot, double armor, double toughness, double knockback, int durability,
                              ResourceKey<EquipmentAsset> asset) {
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(slot);
        // The game names these modifiers after the armor type, such as armor.helmet; this stub
        // uses the slot name, such as armor.head.
        ResourceLocation modifierId = ResourceLocation.withDefaultNamespace("armor." + slot.getName());
        ItemAttributeModifiers.Builder mods = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(modifierId, armor, AttributeModifier.Operation.ADD_VALUE), group)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(modifierId, toughness, AttributeModifier.Operation.ADD_VALUE), group);
        if (knockback > 0) mods.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(modifierId, knockback, AttributeModifier.Operation.ADD_VALUE), group);
        // Only durability, modifiers and the equippable component are set here; the game's armor
        // also gets enchantable and repairable components.
        return register(id, new Item(new Item.Properties().durability(durability)
                .component(DataComponents.ATTRIBUTE_MODIFIERS, mods.build())
                .component(DataComponents.EQUIPPABLE, Equippable.builder(slot).setAsset(asset).build())));
    }

    private Items() {}
}
