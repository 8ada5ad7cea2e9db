/*
 * An item bound to one Powers.Power. Its tooltip shows the power's tip text and, when
 * ClientPowerInfo reports a positive value, its cooldown in seconds. Using the item works only on
 * the server. Use is refused while the vanilla cooldown runs or when Powers.use declines. A
 * successful activation starts a cooldown taken from the player's room, or 600 ticks when the
 * player has no room.
 */
package com.quavonix.item;

import com.quavonix.client.ClientPowerInfo;
import com.quavonix.game.Powers;
import com.quavonix.game.Room;
import com.quavonix.game.Rooms;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** One use = one power activation, followed by the item's cooldown. */
public class PowerItem extends Item {
  private final Powers.Power power;

  public PowerItem(Properties properties, Powers.Power power) {
    super(properties);
    this.power = power;
  }

  public Powers.Power power() { return power; }

  @Override
  public void appendHoverText(ItemStack stack, Item.TooltipContext context,
      TooltipDisplay display,
      Consumer<Component> lines,
      TooltipFlag flag) {
    lines.accept(Component
        .translatable("meccha.power." + power.key + ".tip")
        .withStyle(ChatFormatting.GRAY));
    // The cooldown line is skipped when the reported value is zero or negative.
    int secs = ClientPowerInfo.cooldownSecs(power);
    if (secs > 0) {
      lines.accept(Component
          .translatable("meccha.power.tip_cooldown", secs)
          .withStyle(ChatFormatting.DARK_GRAY));
    }
  }

  @Override
  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    ItemStack held = player.getItemInHand(hand);
    // On the client, or for a player that is not a ServerPlayer, nothing happens beyond returning
    // SUCCESS.
    if (!level.isClientSide() && player instanceof ServerPlayer sp) {
      // The vanilla item cooldown guards against repeated use and shows progress on the HUD.
      if (player.getCooldowns().isOnCooldown(held)) return InteractionResult.CONSUME;
      if (!Powers.use(sp, power)) {
        // Power refused: swallow the use without starting a cooldown
        return InteractionResult.CONSUME;
      }
      Room room = Rooms.roomOf(sp);
      // Without a room the cooldown is 600 ticks, which is 30 seconds at 20 ticks per second.
      player.getCooldowns().addCooldown(held,
          room != null ? Powers.cooldownTicks(room, power) : 600);
      return InteractionResult.SUCCESS;
    }
    return InteractionResult.SUCCESS;
  }
}
