/*
 * Registers this mod's content through Services.PLATFORM, holding each entry as a Supplier: four
 * recipe serializers, a paint brush, a shotgun, one power item for each entry of Powers.ALL, a
 * creator crate, four chameleon armor pieces and a creative tab. Static initializers run in
 * declaration order the first time the class is touched, which register() triggers. The tab's
 * display callback reads the item suppliers and adds each armor piece once for every paint
 * resolution. Helpers also build armor stacks at a given resolution, and tag, detect and strip
 * "room gear" stacks through the PaintComponents.ROOM_GEAR flag.
 */
package com.quavonix.item;

import com.quavonix.game.Powers;
import com.quavonix.paint.PaintComponents;
import com.quavonix.paint.SkinRegions;
import com.quavonix.platform.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;

/** Deferred registration of recipe serializers, items and the creative tab. */
public final class MecchaItems {
  private MecchaItems() {}

  /** Registration is done by referencing these constants during mod init. */
  public static final Supplier<RecipeSerializer<WashPaintRecipe>> WASH_PAINT =
      Services.PLATFORM.registerRecipeSerializer("wash_paint", WashPaintRecipe.SERIALIZER);

  public static final Supplier<RecipeSerializer<CopyArmorRecipe>> COPY_ARMOR =
      Services.PLATFORM.registerRecipeSerializer("copy_armor", CopyArmorRecipe.SERIALIZER);

  public static final Supplier<RecipeSerializer<PrePaintRecipe>> PREPAINT =
      Services.PLATFORM.registerRecipeSerializer("prepaint", PrePaintRecipe.SERIALIZER);

  public static final Supplier<RecipeSerializer<SignArmorRecipe>> SIGN_ARMOR =
      Services.PLATFORM.registerRecipeSerializer("sign_armor", SignArmorRecipe.SERIALIZER);

  /**
   * Equipment asset key under EquipmentAssets.ROOT_ID. armor() attaches it to every chameleon
   * piece, so all four pieces use this same asset when worn.
   */
  public static final ResourceKey<EquipmentAsset> INVISIBLE_EQUIPMENT =
      ResourceKey.create(
          EquipmentAssets.ROOT_ID,
          Identifier.fromNamespaceAndPath("meccha_chameleon", "invisible"));

  public static final Supplier<PaintBrushItem> PAINT_BRUSH =
      Services.PLATFORM.registerItem("paint_brush", PaintBrushItem::new);

  public static final Supplier<ShotgunItem> SHOTGUN =
      Services.PLATFORM.registerItem("shotgun", p -> new ShotgunItem(p.stacksTo(1)));

  /** One unstackable, glinting item per power. */
  public static final List<Supplier<PowerItem>> POWERS = registerPowers();

  private static List<Supplier<PowerItem>> registerPowers() {
    List<Supplier<PowerItem>> out = new ArrayList<>();
    // Each power's key becomes part of the registry name, so a power with key "x" is registered as
    // "power_x".
    for (var p : Powers.ALL) {
      out.add(Services.PLATFORM.registerItem("power_" + p.key,
          props -> new PowerItem(props.stacksTo(1)
              .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
              .rarity(Rarity.RARE), p)));
    }
    // Copying into an immutable list keeps callers of the public POWERS field from adding or
    // removing entries.
    return List.copyOf(out);
  }
  public static final Supplier<CreatorCrateItem> CREATOR_CRATE =
      Services.PLATFORM.registerItem("creator_crate", p -> new CreatorCrateItem(
          p.stacksTo(4).rarity(Rarity.RARE)));

  public static final Supplier<Item> CHAMELEON_HELMET =
      armor("chameleon_helmet", EquipmentSlot.HEAD);

  public static final Supplier<Item> CHAMELEON_CHESTPLATE =
      armor("chameleon_chestplate", EquipmentSlot.CHEST);

  public static final Supplier<Item> CHAMELEON_LEGGINGS =
      armor("chameleon_leggings", EquipmentSlot.LEGS);

  public static final Supplier<Item> CHAMELEON_BOOTS =
      armor("chameleon_boots", EquipmentSlot.FEET);

  public static final Supplier<CreativeModeTab> TAB = Services.PLATFORM.registerCreativeTab(
      "meccha",
      () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
          .title(Component.translatable("itemGroup.meccha_chameleon"))
          .icon(() -> new ItemStack(PAINT_BRUSH.get()))
          .displayItems((params, output) -> {
            // The tab lists only the stacks passed to output here, so the power items never appear
            // in it.
            output.accept(PAINT_BRUSH.get());
            output.accept(SHOTGUN.get());
            // power items are not listed in the tab
            output.accept(CREATOR_CRATE.get());
            // Each resolution adds all four pieces, so the tab shows four times as many armor
            // stacks as RESOLUTIONS has entries.
            for (int res : SkinRegions.RESOLUTIONS) {
              output.accept(withResolution(CHAMELEON_HELMET.get(), res));
              output.accept(withResolution(CHAMELEON_CHESTPLATE.get(), res));
              output.accept(withResolution(CHAMELEON_LEGGINGS.get(), res));
              output.accept(withResolution(CHAMELEON_BOOTS.get(), res));
            }
          })
          .build());

  /** Armor stack at the given paint resolution; above 64 the resolution is stored and raises the rarity. */
  public static ItemStack withResolution(Item item, int res) {
    ItemStack s = new ItemStack(item);
    // At 64 or below no component is set, so the stack keeps the UNCOMMON rarity given in armor().
    // For example, 128 stores 128 and becomes RARE, 256 or higher becomes EPIC, and 64 stays a
    // plain stack.
    if (res > 64) {
      s.set(PaintComponents.RESOLUTION.get(), res);
      s.set(DataComponents.RARITY, res >= 256 ? Rarity.EPIC : Rarity.RARE);
    }
    return s;
  }

  /** Marked so stripRoomGear can take it back off the player later. */
  public static ItemStack roomGear(Item item) {
    // Only stacks built here carry ROOM_GEAR set to true, and that flag is what isRoomGear and
    // stripRoomGear look for.
    ItemStack s = new ItemStack(item);
    s.set(PaintComponents.ROOM_GEAR.get(), true);
    return s;
  }

  public static boolean isRoomGear(ItemStack s) {
    // An absent component yields null, and Boolean.TRUE.equals turns that into false rather than
    // throwing.
    return !s.isEmpty() && Boolean.TRUE.equals(s.get(PaintComponents.ROOM_GEAR.get()));
  }

  /** Strip every room-gear item (to air) from armor slots and anywhere in the inventory. */
  public static void stripRoomGear(Player p) {
    // Armor slots are cleared through setItemSlot first. The loop below then covers every
    // inventory index.
    for (EquipmentSlot slot : EquipmentSlot.values()) {
      if (slot.isArmor() && isRoomGear(p.getItemBySlot(slot))) {
        p.setItemSlot(slot, ItemStack.EMPTY);
      }
    }
    Inventory inv = p.getInventory();
    for (int i = 0; i < inv.getContainerSize(); i++) {
      if (isRoomGear(inv.getItem(i))) inv.setItem(i, ItemStack.EMPTY);
    }
  }

  /**
   * Each piece stacks to 1, is UNCOMMON, can be equipped only in the given slot, renders with
   * INVISIBLE_EQUIPMENT, and has equip-on-interact turned on.
   */
  private static Supplier<Item> armor(String name, EquipmentSlot slot) {
    return Services.PLATFORM.registerItem(
        name,
        p -> new ChameleonArmorItem(
            p.stacksTo(1).rarity(Rarity.UNCOMMON)
                .component(
                    DataComponents.EQUIPPABLE,
                    Equippable.builder(slot)
                        .setAsset(INVISIBLE_EQUIPMENT)
                        .setEquipOnInteract(true)
                        .build())));
  }

  /**
   * The body is empty on purpose: calling it loads the class, which runs every static registration
   * above.
   */
  public static void register() {
    // Triggers class init so all entries are registered.
  }
}
