package com.quavonix.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Rare crate drop rewarded for milestone crafts: anvil-combining an existing
 * Chameleon piece with a Nether Star.
 */
public final class CreatorCrateDrop {

    /** Chance a qualifying craft rolls a crate (~1 per 4). */
    public static final float T3_CHANCE = 0.25f;

    private CreatorCrateDrop() {}

    /**
     * Called when a player takes an item from an anvil; {@code left} is the
     * first input and {@code right} the material.
     *
     * <p>Only a 128-resolution Chameleon piece combined with a Nether Star can
     * roll a crate.
     */
    public static void onAnvilTake(Player player, ItemStack left, ItemStack right) {
        // Only the server-side player can roll, so a crate is never granted twice or granted on
        // the client.
        if (!(player instanceof ServerPlayer sp)) return;
        if (left.isEmpty() || right.isEmpty()) return;

        if (!right.is(Items.NETHER_STAR)) return;
        if (!ChameleonArmor.isChameleonPiece(left)) return;
        if (ChameleonArmor.resolutionOf(left) != 128) return;

        // nextFloat is in [0, 1), so only values below 0.25 pass, about one qualifying craft in
        // four.
        if (sp.getRandom().nextFloat() >= T3_CHANCE) return;

        ItemStack crate = new ItemStack(MecchaItems.CREATOR_CRATE.get());
        // Inventory add can absorb part of the stack. Whatever is left when it reports failure is
        // dropped at the player, so a full inventory still yields the crate.
        if (!sp.getInventory().add(crate) && !crate.isEmpty()) sp.drop(crate, false);
        sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.8f);
        sp.sendSystemMessage(Component.translatable("meccha.crate.found").withStyle(ChatFormatting.GOLD));
    }
}
