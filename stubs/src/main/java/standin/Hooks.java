// The points where the stand-in game hands over to the loader (NeoForge events or Fabric callbacks),
// where the real game's loader patches do. A "true" return cancels what the game was about to do.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public interface Hooks {
    default void serverStarting(MinecraftServer server) {}
    default void serverStarted(MinecraftServer server) {}
    default void serverStopping(MinecraftServer server) {}
    default void serverStopped(MinecraftServer server) {}
    default void serverTick(MinecraftServer server, boolean post) {}
    default void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {}
    default void playerLoggedIn(ServerPlayer player) {}
    default void playerLoggedOut(ServerPlayer player) {}
    default boolean entityJoinLevel(Entity entity, Level level) { return false; }
    default boolean projectileImpact(Projectile projectile, HitResult hit) { return false; }
    /** The damage to apply, or null when the damage is cancelled. */
    default Float livingIncomingDamage(LivingEntity entity, DamageSource source, float amount) { return amount; }
    default boolean livingDeath(LivingEntity entity, DamageSource source) { return false; }
    default boolean livingDrops(LivingEntity entity, DamageSource source, List<ItemStack> drops) { return false; }
    /** The experience to drop, or null when the drop is cancelled. */
    default Integer livingExperienceDrop(LivingEntity entity, Player attacker, int experience) { return experience; }
    default boolean pickupXp(Player player, ExperienceOrb orb) { return false; }
    default boolean rightClickItem(Player player, InteractionHand hand) { return false; }
    /** A slot's item changed (seen when the entity ticks), after the attribute modifiers were swapped. */
    default void equipmentChanged(LivingEntity entity, EquipmentSlot slot, ItemStack from, ItemStack to) {}
    /** Two stacks in an anvil; true when the loader set the result itself (AnvilMenu.setResult) or blocked it. */
    default boolean anvilUpdate(AnvilMenu menu, Player player, ItemStack left, ItemStack right, String name) { return false; }
    /** A player touches an item on the ground; true refuses the pickup. */
    default boolean itemPickup(Player player, ItemEntity item) { return false; }
    default void playerRespawned(ServerPlayer player, boolean keepAllPlayerData) {}
    default void playerChangedDimension(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {}

    // The client's side.
    default void clientTick(boolean post) {}
    /** A mouse button pressed (action 1) or released (0), before the game or the open screen acts on it. */
    default boolean mouseButton(int button, int action, int modifiers) { return false; }
    /** A vanilla HUD layer about to be drawn. */
    default boolean renderGuiLayer(ResourceLocation layer, GuiGraphics graphics) { return false; }
    default void renderGui(GuiGraphics graphics, boolean post) {}
    /** Whether another player's name tag shows: true or false to decide, null to leave it to the game. */
    default Boolean renderNameTag(Entity entity, Component content) { return null; }
    default boolean renderPlayer(Player player, PlayerRenderer renderer, PoseStack poseStack, boolean post) { return false; }

    /** The loader the running start installed; a start installs one before the server starts. */
    static Hooks get() { return Holder.current; }

    static void install(Hooks hooks) { Holder.current = hooks; }

    final class Holder {
        private static Hooks current = new Hooks() {};

        private Holder() {}
    }
}
