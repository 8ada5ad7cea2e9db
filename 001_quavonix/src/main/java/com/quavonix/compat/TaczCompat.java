package com.quavonix.compat;

import com.quavonix.Config;
import com.quavonix.QuavoNix;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.ModList;

/**
 * Optional Timeless and Classics Zero (TaCZ) gun integration. Looks up the
 * {@code tacz:modern_kinetic_gun} item and tags its {@code CustomData} with the gun
 * fields ({@code GunId}, {@code GunCurrentAmmoCount}, {@code HasBulletInBarrel}, ...),
 * pointing at {@link #DEFAULT_GUN_ID}. Every TaCZ reference is string-only, so the
 * class loads fine without the mod.
 */
public final class TaczCompat {

    public static final String TACZ = "tacz";
    /** The generic TaCZ gun item that takes the GunId below. */
    private static final String TACZ_GUN_ITEM = "modern_kinetic_gun";
    public static final String DEFAULT_GUN_ID = "tacz:m870";

    public static boolean isLoaded() {
        return ModList.get().isLoaded(TACZ);
    }

    /**
     * Hand out the weapon: a TaCZ gun when the mod is loaded, else the vanilla bow + arrows
     * fallback. Returns {@code true} when a TaCZ gun was granted. Must run server-side.
     */
    public static boolean giveWeapon(ServerPlayer player) {
        // The bow is also the fallback when TaCZ is loaded but the gun item cannot be given.
        if (isLoaded() && tryGiveTaczGun(player)) return true;
        giveBow(player);
        return false;
    }

    private static void giveBow(ServerPlayer player) {
        Inventory inv = player.getInventory();
        // The weapon overwrites whatever is in slot 0.
        inv.setItem(0, new ItemStack(Items.BOW));
        // At least one arrow is given. Arrows fill main-inventory slots 9 to 35 in stacks of 64,
        // for example 150 arrows become 64, 64 and 22. Anything beyond 27 stacks is not given.
        int arrows = Math.max(1, Config.ARROW_COUNT.getAsInt());
        int slot = 9;
        while (arrows > 0 && slot < 36) {
            int n = Math.min(arrows, 64);
            inv.setItem(slot++, new ItemStack(Items.ARROW, n));
            arrows -= n;
        }
    }

    private static boolean tryGiveTaczGun(ServerPlayer player) {
        // The item is looked up by string id, so no TaCZ classes are needed.
        Item gun = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(TACZ, TACZ_GUN_ITEM));
        // An unknown id in the item registry resolves to air.
        if (gun == Items.AIR) {
            QuavoNix.LOGGER.warn("TaCZ loaded but 'tacz:{}' not found; using bow.", TACZ_GUN_ITEM);
            return false;
        }
        ItemStack gunStack = new ItemStack(gun);
        try {
            CompoundTag tag = new CompoundTag();
            tag.putString("GunId", DEFAULT_GUN_ID);
            tag.putString("GunFireMode", "SEMI");
            // The gun starts with at least one round loaded.
            tag.putInt("GunCurrentAmmoCount", Math.max(1, Config.TACZ_AMMO_COUNT.getAsInt()));
            tag.putBoolean("HasBulletInBarrel", true);
            tag.putInt("DummyAmmo", 9999);
            tag.putInt("MaxDummyAmmo", 9999);
            gunStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        } catch (Throwable t) {
            QuavoNix.LOGGER.warn("Could not tag TaCZ gun: {}", t.toString());
        }
        player.getInventory().setItem(0, gunStack);
        return true;
    }

    private TaczCompat() { }
}
