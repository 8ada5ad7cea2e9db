package com.quavonix.game;

import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.item.ArmorPresets;
import com.quavonix.item.MecchaItems;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side starter-kit grants. Hands out a randomly-chosen starter armor set plus a paint
 * brush and a shotgun, if {@link GlobalSettings#kits()} is on.
 *
 * <p>Each player may claim their own kit at most once per {@link GlobalSettings#kitCooldownMs()
 * cooldown window} (last-claim time persisted via {@link PaintAttachments#KIT_LAST}). Operators
 * are exempt from the cooldown. A deny reply tells the caller how long they still have to wait.
 */
public final class Kits {
    private Kits() {}

    private static boolean isOp(CommandSourceStack src) {
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(src);
    }

    /**
     * Give a starter kit to {@code target}. {@code toOther} marks handing a kit to someone else;
     * it only changes feedback wording — ops bypass the cooldown for themselves too. Respects
     * {@link GlobalSettings#kits()} for everyone and the per-player cooldown for non-ops.
     */
    public static void give(CommandSourceStack src, ServerPlayer target, boolean toOther) {
        if (!GlobalSettings.kits()) {
            src.sendFailure(Component.translatable("meccha.kit.disabled"));
            return;
        }

        long now = System.currentTimeMillis();
        long cooldown = GlobalSettings.kitCooldownMs();
        long last = Services.PLATFORM.get(target, PaintAttachments.KIT_LAST);
        // The op check is on the source, not the target. A cooldown of 0 or less disables the
        // wait, and a stored last value of 0 or less counts as no earlier claim.
        if (!isOp(src) && cooldown > 0 && last > 0 && now - last < cooldown) {
            // This is positive here because the elapsed time is below the cooldown.
            String left = formatDuration(cooldown - (now - last));
            src.sendFailure(toOther
                    ? Component.translatable("meccha.kit.cooldown_other", target.getName(), left)
                    : Component.translatable("meccha.kit.cooldown", left));
            return;
        }

        String plan = ArmorPresets.randomStarterName(target.getRandom());
        var maybe = plan != null ? ArmorPresets.canvas(plan) : null;
        // Fails before any item is handed out or the timestamp is set, so a failed grant does not
        // start a cooldown.
        if (maybe == null) {
            src.sendFailure(Component.translatable("meccha.kit.no_presets"));
            return;
        }
        BodyCanvas canvas = maybe;

        // Starter kit: the four chameleon armor pieces with the chosen set already painted, a paint
        // brush and a shotgun.
        giveItem(target, MecchaItems.CHAMELEON_HELMET.get(), canvas);
        giveItem(target, MecchaItems.CHAMELEON_CHESTPLATE.get(), canvas);
        giveItem(target, MecchaItems.CHAMELEON_LEGGINGS.get(), canvas);
        giveItem(target, MecchaItems.CHAMELEON_BOOTS.get(), canvas);
        ItemStack brush = new ItemStack(MecchaItems.PAINT_BRUSH.get());
        // A full inventory drops the item at the player instead of losing it.
        if (!target.getInventory().add(brush)) target.drop(brush, false);
        ItemStack shotgun = new ItemStack(MecchaItems.SHOTGUN.get());
        if (!target.getInventory().add(shotgun)) target.drop(shotgun, false);

        // Set after every grant, including grants by ops, so the target's own next claim is timed
        // from this one.
        Services.PLATFORM.set(target, PaintAttachments.KIT_LAST, now);

        target.sendSystemMessage(Component.translatable("meccha.kit.received").withStyle(ChatFormatting.GREEN));
        if (toOther) {
            // The true argument also broadcasts the feedback to other operators.
            src.sendSuccess(() -> Component.translatable("meccha.kit.gave", target.getName()), true);
        }
    }

    private static void giveItem(ServerPlayer target, Item piece, BodyCanvas canvas) {
        ItemStack stack = new ItemStack(piece);
        ArmorPaintHandler.storeRegion(stack, canvas);
        if (!target.getInventory().add(stack)) target.drop(stack, false);
    }

    /** Remaining-time label for a cooldown deny message, e.g. {@code "23h 14m"} or {@code "42m"}. */
    private static String formatDuration(long ms) {
        // Rounds up to whole minutes with a floor of 1. For example, 61,000 ms gives 2 → "2m", and
        // 83,640,000 ms gives 1394 min → "23h 14m".
        long totalMin = Math.max(1L, (ms + 60_000L - 1L) / 60_000L); // round up to whole minutes
        long h = totalMin / 60L;
        long m = totalMin % 60L;
        return h > 0 ? h + "h " + m + "m" : m + "m";
    }
}
