package com.quavonix.item;

import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintComponents;
import com.quavonix.paint.SkinBake;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

import org.jetbrains.annotations.Nullable;

/**
 * Anvil rules for chameleon pieces, all selected in {@link #combine}:
 * <ul>
 *   <li><b>Head</b>: a player head paints the piece with that player's skin and signs it.</li>
 *   <li><b>Resolution upgrade</b>: netherite block (64 to 128) or nether star (128 to 256).</li>
 *   <li><b>Reinforce</b> an untinted piece with vanilla armor of the same slot.</li>
 * </ul>
 */
public final class ChameleonAnvil {
    /**
     * Experience cost charged for every combination selected by combine.
     */
    public static final int XP_COST = 5;

    private ChameleonAnvil() {}

    /**
     * Returns true to refuse the pair. The head and resolution checks run before the tint check,
     * so an already tinted piece can still take a skin or a resolution stamp.
     */
    public static boolean blockedAnvil(ItemStack left, ItemStack right) {
        if (right.isEmpty() || !ChameleonArmor.isChameleonPiece(left)) return false;
        if (isHeadCombine(left, right)) return false;  // taking the cloned skin (any tier)
        if (isResolutionUpgrade(left, right)) return false; // resolution stamp
        // For a tinted piece, a non-chameleon donor or a chameleon donor with the same tint is not
        // refused here.
        if (left.has(PaintComponents.MATERIAL_TINT.get())) {
            // Already reinforced: only another chameleon piece with a different tint is refused.
            return ChameleonArmor.isChameleonPiece(right)
                    && !Objects.equals(left.get(PaintComponents.MATERIAL_TINT.get()),
                            right.get(PaintComponents.MATERIAL_TINT.get()));
        }
        // Untinted: only reinforcing with vanilla armor of the same slot is allowed.
        EquipmentSlot slot = slotOf(left);
        boolean reinforcing = slot != null && baseSlot(right) == slot
                && hasArmor(right) && !ChameleonArmor.isChameleonPiece(right);
        return !reinforcing;
    }

    /** @return the combined result for this recipe, or {@code null} to cancel. Covers
     *  head combine, resolution upgrade and reinforce. */
    public static @Nullable ItemStack combine(ItemStack cham, ItemStack donor, @Nullable String name) {
        // Order matters. A player head always wins, then the resolution stamp; reinforcing is only
        // tried when neither applies. Head and stamp also accept tinted pieces.
        ItemStack head = headCombine(cham, donor, name);
        if (head != null) return head;
        ItemStack upgrade = resolutionUpgrade(cham, donor, name);
        if (upgrade != null) return upgrade;
        // MATERIAL_TINT marks a piece as reinforced, so a tinted piece is never reinforced a
        // second time.
        if (ChameleonArmor.isChameleonPiece(cham) && !cham.has(PaintComponents.MATERIAL_TINT.get())) {
            EquipmentSlot slot = slotOf(cham);
            if (slot == null || baseSlot(donor) != slot || !hasArmor(donor)) return null;

            if (ChameleonArmor.isChameleonPiece(donor)) {
                // Chameleon pieces are never reinforcement donors.
                return null;
            }

            // Reinforce (vanilla donor): stats from the donor, paint kept, tint = donor material.
            ItemStack out = cham.copyWithCount(1);
            // The donor's modifiers replace the piece's; a donor without any leaves the piece's
            // own modifiers.
            ItemAttributeModifiers mods = donor.get(DataComponents.ATTRIBUTE_MODIFIERS);
            if (mods != null) out.set(DataComponents.ATTRIBUTE_MODIFIERS, mods);
            mergeEnchantments(out, donor); // copy the donor's enchantments onto the piece
            // Durability and the damage-on-hurt equippable are only set when the donor has
            // durability above zero; otherwise the piece keeps its old ones.
            Integer maxDmg = donor.get(DataComponents.MAX_DAMAGE);
            if (maxDmg != null && maxDmg > 0) {
                out.set(DataComponents.MAX_DAMAGE, maxDmg);
                Integer dmg = donor.get(DataComponents.DAMAGE);
                // Damage is clamped so at least one point of durability remains, e.g. max 363 with
                // damage 400 gives 362. A donor with no damage value gives a full bar.
                out.set(DataComponents.DAMAGE, dmg == null ? 0 : Math.min(dmg, maxDmg - 1));
                // Invisible equippable that takes damage when the wearer is hurt.
                out.set(DataComponents.EQUIPPABLE, Equippable.builder(slot)
                        .setAsset(MecchaItems.INVISIBLE_EQUIPMENT).setEquipOnInteract(true)
                        .setDamageOnHurt(true).build());
            }
            // This tint is the reinforced marker that blockedAnvil and combine check.
            out.set(PaintComponents.MATERIAL_TINT.get(), materialColor(donor));
            // The reinforced name is an ITEM_NAME, so a rename below shows over it without
            // replacing it.
            out.set(DataComponents.ITEM_NAME, Component.translatable("meccha.armor.reinforced",
                    materialName(donor), pieceName(cham)));
            // A null or blank rename is ignored.
            if (name != null && !name.isBlank()) out.set(DataComponents.CUSTOM_NAME, Component.literal(name));
            return out;
        }

        return null;
    }

    /** Copies the donor's enchantments onto the piece: equal levels bump, higher wins,
     *  capped at the enchantment's max level; incompatible ones are skipped. */
    private static void mergeEnchantments(ItemStack out, ItemStack donor) {
        ItemEnchantments donorEnch = donor.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (donorEnch.isEmpty()) return;
        // Merging starts from the piece's current enchantments, so existing ones are kept unless a
        // donor entry raises them.
        ItemEnchantments.Mutable merged = new ItemEnchantments.Mutable(
                out.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        for (Object2IntMap.Entry<Holder<Enchantment>> e : donorEnch.entrySet()) {
            Holder<Enchantment> ench = e.getKey();
            int have = merged.getLevel(ench);
            int give = e.getIntValue();
            // Examples: have 2, give 2 gives 3; have 3, give 1 keeps 3; absent (0), give 2 gives
            // 2. The cap below can undo the bump at max level.
            int level = (have == give) ? have + 1 : Math.max(have, give);
            level = Math.min(level, ench.value().getMaxLevel());
            boolean compatible = true;
            // This checks against everything merged so far, including donor entries added earlier
            // in this loop. When two donor enchantments conflict, the one iterated first is kept.
            // The same enchantment never counts as a conflict with itself.
            for (Holder<Enchantment> other : merged.keySet()) {
                if (!other.equals(ench) && !Enchantment.areCompatible(ench, other)) {
                    compatible = false;
                    break;
                }
            }
            // An incompatible enchantment is skipped entirely; its level is not applied.
            if (compatible) merged.set(ench, level);
        }
        out.set(DataComponents.ENCHANTMENTS, merged.toImmutable());
    }

    /** A named player head feeds the chameleon piece its skin (and signs it). */
    public static boolean isHeadCombine(ItemStack left, ItemStack right) {
        return ChameleonArmor.isChameleonPiece(left) && headOwner(right) != null;
    }

    /** The profile name on a player head, or null when absent or blank. */
    private static @Nullable String headOwner(ItemStack head) {
        if (!head.is(Items.PLAYER_HEAD)) return null;
        ResolvableProfile rp = head.get(DataComponents.PROFILE);
        if (rp == null) return null;
        // A blank profile name counts as no owner, so such a head is not a head combine.
        return rp.name().filter(n -> !n.isBlank()).orElse(null);
    }

    private static @Nullable ItemStack headCombine(ItemStack cham, ItemStack head, @Nullable String name) {
        if (!isHeadCombine(cham, head)) return null;
        String owner = headOwner(head);
        // The skin must already be cached; warmHead fetches it and re-runs the anvil.
        int[] skin = CreatorSkinSource.cached(owner);
        // Until the skin is cached the anvil shows no result; warmHead refreshes it once the skin
        // arrives.
        if (skin == null) return null;
        ItemStack out = cham.copyWithCount(1);
        // The baked skin replaces the piece's stored paint.
        ArmorPaintHandler.storeRegion(out, new BodyCanvas(SkinBake.bake(skin)));
        // Generation 0 marks a piece signed straight from a head.
        ChameleonArmor.sign(out, owner, 0);
        out.set(DataComponents.CUSTOM_NAME, Component.translatable("meccha.anvil.signed_by", owner));
        // A non-blank rename overrides the signed-by name set just above.
        if (name != null && !name.isBlank()) out.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return out;
    }

    /**
     * Requests the player head's skin and, once it is available, re-runs the open
     * anvil so the preview appears.
     */
    public static void warmHead(ServerPlayer player, ItemStack head) {
        String owner = headOwner(head);
        if (owner == null) return;
        MinecraftServer server = player.level().getServer();
        // Without a server no fetch is started and no preview will follow.
        if (server == null) return;
        CreatorSkinSource.warm(server, owner, () -> {
            // The anvil may have closed while the skin downloaded.
            AbstractContainerMenu menu = player.containerMenu;
            // The slots check guards getSlot(0). Signalling a change on the input container makes
            // the anvil recompute its result, which now finds the cached skin.
            if (menu instanceof AnvilMenu && !menu.slots.isEmpty()) {
                menu.slotsChanged(menu.getSlot(0).container);
            }
        });
    }

    /** Whether the donor can reinforce the piece: vanilla armor of the same slot. */
    public static boolean isReinforceDonor(ItemStack cham, ItemStack donor) {
        EquipmentSlot slot = slotOf(cham);
        return slot != null && baseSlot(donor) == slot && hasArmor(donor) && !ChameleonArmor.isChameleonPiece(donor);
    }

    // --- Resolution upgrades ---

    /** Resolution stamp: netherite block at 64-res or nether star at 128-res
     *  stamps the next resolution. */
    public static boolean isResolutionUpgrade(ItemStack cham, ItemStack donor) {
        if (!ChameleonArmor.isChameleonPiece(cham)) return false;
        int res = ChameleonArmor.resolutionOf(cham);
        // Only these two exact steps exist. A 64 piece with a nether star, or any 256 piece, is
        // not an upgrade.
        return (res == 64 && donor.is(Items.NETHERITE_BLOCK))
                || (res == 128 && donor.is(Items.NETHER_STAR));
    }

    public static @Nullable ItemStack resolutionUpgrade(ItemStack cham, ItemStack donor, @Nullable String name) {
        if (!ChameleonArmor.isChameleonPiece(cham)) return null;
        EquipmentSlot slot = slotOf(cham);
        if (slot == null) return null;
        int res = ChameleonArmor.resolutionOf(cham);
        ItemStack out;
        if (res == 64 && donor.is(Items.NETHERITE_BLOCK)) {
            out = cham.copyWithCount(1);
            out.set(PaintComponents.RESOLUTION.get(), 128);
            // Plating overwrites modifiers, durability and tint, including any earlier
            // reinforcement.
            applyNetheritePlating(out, slot);
            // Removing ITEM_NAME drops any reinforced name so the item's default name shows again.
            out.remove(DataComponents.ITEM_NAME);
            out.set(DataComponents.RARITY, Rarity.RARE);
        } else if (res == 128 && donor.is(Items.NETHER_STAR)) {
            out = cham.copyWithCount(1);
            out.set(PaintComponents.RESOLUTION.get(), 256);
            // Tier 3 keeps the current modifiers and adds the bonus on top.
            applyTier3Bonus(out, slot);
            out.remove(DataComponents.ITEM_NAME);
            out.set(DataComponents.RARITY, Rarity.EPIC);
        } else {
            return null;
        }
        if (name != null && !name.isBlank()) out.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return out;
    }

    /** Tier 2: stamp the piece with its vanilla netherite counterpart's attribute
     *  modifiers and max durability, plus the netherite material tint. */
    private static void applyNetheritePlating(ItemStack out, EquipmentSlot slot) {
        ItemStack ref = netheriteArmorFor(slot);
        ItemAttributeModifiers mods = ref.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (mods != null) out.set(DataComponents.ATTRIBUTE_MODIFIERS, mods);
        Integer maxDmg = ref.get(DataComponents.MAX_DAMAGE);
        if (maxDmg != null && maxDmg > 0) {
            out.set(DataComponents.MAX_DAMAGE, maxDmg);
            out.set(DataComponents.DAMAGE, 0); // fresh plating, full bar
            out.set(DataComponents.EQUIPPABLE, Equippable.builder(slot)
                    .setAsset(MecchaItems.INVISIBLE_EQUIPMENT).setEquipOnInteract(true)
                    .setDamageOnHurt(true).build());
        }
        // The tint comes from the netherite reference, so it is the netherite colour from
        // materialColor.
        out.set(PaintComponents.MATERIAL_TINT.get(), materialColor(ref));
    }

    // Tier 3: +2 armor, +1 toughness, +0.05 knockback resistance per piece,
    // layered on top of the piece's existing modifiers, same slot scope.
    private static void applyTier3Bonus(ItemStack out, EquipmentSlot slot) {
        // The slot group applies the bonus only while the piece is worn in its own slot.
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(slot);
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
        ItemAttributeModifiers cur = out.get(DataComponents.ATTRIBUTE_MODIFIERS);
        // Existing entries are copied first so the bonus stacks, e.g. a chestplate carrying 8
        // armor ends with 8 + 2 = 10.
        if (cur != null) for (ItemAttributeModifiers.Entry e : cur.modifiers()) b.add(e.attribute(), e.modifier(), e.slot());
        // The slot name in each id keeps the bonus ids distinct per piece slot.
        String s = slot.getName();
        b.add(Attributes.ARMOR, new AttributeModifier(
                bonusId("t3_armor_" + s), 2.0, AttributeModifier.Operation.ADD_VALUE), group);
        b.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(
                bonusId("t3_tough_" + s), 1.0, AttributeModifier.Operation.ADD_VALUE), group);
        b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(
                bonusId("t3_kb_" + s), 0.05, AttributeModifier.Operation.ADD_VALUE), group);
        out.set(DataComponents.ATTRIBUTE_MODIFIERS, b.build());
    }

    private static Identifier bonusId(String path) {
        return Identifier.fromNamespaceAndPath("meccha_chameleon", path);
    }

    private static ItemStack netheriteArmorFor(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> new ItemStack(Items.NETHERITE_HELMET);
            case CHEST -> new ItemStack(Items.NETHERITE_CHESTPLATE);
            case LEGS -> new ItemStack(Items.NETHERITE_LEGGINGS);
            case FEET -> new ItemStack(Items.NETHERITE_BOOTS);
            default -> ItemStack.EMPTY;
        };
    }

    /** The chameleon piece's body slot — matches its item, not the equippable slot. */
    private static EquipmentSlot slotOf(ItemStack s) {
        if (s.is(MecchaItems.CHAMELEON_HELMET.get())) return EquipmentSlot.HEAD;
        if (s.is(MecchaItems.CHAMELEON_CHESTPLATE.get())) return EquipmentSlot.CHEST;
        if (s.is(MecchaItems.CHAMELEON_LEGGINGS.get())) return EquipmentSlot.LEGS;
        if (s.is(MecchaItems.CHAMELEON_BOOTS.get())) return EquipmentSlot.FEET;
        return null;
    }

    /** A donor's equip slot from its equippable component, or null. */
    private static EquipmentSlot baseSlot(ItemStack s) {
        Equippable eq = s.get(DataComponents.EQUIPPABLE);
        return eq == null ? null : eq.slot();
    }

    // --- Material naming ---

    private static boolean hasArmor(ItemStack s) {
        ItemAttributeModifiers mods = s.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (mods == null) return false;
        for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
            // Any ARMOR modifier counts, whatever its amount.
            if (e.attribute().value() == Attributes.ARMOR.value()) return true;
        }
        return false;
    }

    /** Material name, translatable for known materials so it localizes. */
    private static Component materialName(ItemStack base) {
        // The material is the id path before the first underscore, e.g. "diamond_chestplate" gives
        // "diamond" and "golden_helmet" gives "golden". A path without an underscore, or one
        // starting with it, is used whole.
        String path = BuiltInRegistries.ITEM.getKey(base.getItem()).getPath();
        int us = path.indexOf('_');
        String mat = us > 0 ? path.substring(0, us) : path;
        return switch (mat) {
            case "diamond", "iron", "golden", "netherite", "chainmail", "leather", "turtle", "copper" ->
                    Component.translatable("meccha.material." + mat);
            // Unknown materials fall back to the capitalized word, e.g. "copper" would show as
            // "Copper" if it were not listed.
            default -> Component.literal(mat.isEmpty() ? mat : Character.toUpperCase(mat.charAt(0)) + mat.substring(1));
        };
    }

    /** Translatable piece name so it follows the client language. */
    private static Component pieceName(ItemStack s) {
        // Anything that is not a helmet, chestplate or leggings falls through to "boots".
        String key = s.is(MecchaItems.CHAMELEON_HELMET.get()) ? "helmet"
                : s.is(MecchaItems.CHAMELEON_CHESTPLATE.get()) ? "chestplate"
                : s.is(MecchaItems.CHAMELEON_LEGGINGS.get()) ? "leggings" : "boots";
        return Component.translatable("meccha.piece." + key);
    }

    private static String pieceWord(ItemStack s) {
        if (s.is(MecchaItems.CHAMELEON_HELMET.get())) return "Helmet";
        if (s.is(MecchaItems.CHAMELEON_CHESTPLATE.get())) return "Chestplate";
        if (s.is(MecchaItems.CHAMELEON_LEGGINGS.get())) return "Leggings";
        return "Boots";
    }

    private static String materialWord(ItemStack base) {
        String path = BuiltInRegistries.ITEM.getKey(base.getItem()).getPath();
        int us = path.indexOf('_');
        String mat = us > 0 ? path.substring(0, us) : path;
        return mat.isEmpty() ? mat : Character.toUpperCase(mat.charAt(0)) + mat.substring(1);
    }

    /** Tint color per reinforcing material. */
    private static int materialColor(ItemStack donor) {
        // materialWord capitalizes, so the word is lowercased back before matching. Unlisted
        // materials get the grey default.
        return switch (materialWord(donor).toLowerCase(Locale.ROOT)) {
            case "diamond" -> 0x5CE5D5;
            case "iron" -> 0xD8D8D8;
            case "gold", "golden" -> 0xFCE94F;
            case "netherite" -> 0x4A464C;
            case "chainmail" -> 0x9C9C9C;
            case "leather" -> 0x8A5A3B;
            case "copper" -> 0xE0734D;
            case "turtle" -> 0x59C05A;
            default -> 0xB0B0B0;
        };
    }
}
