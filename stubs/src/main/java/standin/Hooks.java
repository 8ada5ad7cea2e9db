// The points where the stand-in game hands over to the loader (NeoForge events or Fabric callbacks),
// where the real game's loader patches do. A "true" return cancels what the game was about to do.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import mezz.jei.api.IModPlugin;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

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
    /** After an entity died (its drops done). */
    default void livingDied(LivingEntity entity, DamageSource source) {}
    /** A player is about to hit an entity; true cancels the attack. */
    default boolean attackEntity(Player player, Entity target) { return false; }
    /** A player right-clicks an entity at a point on it (relative to the entity's position); true cancels that click. */
    default boolean entityInteractSpecific(Player player, Entity target, Vec3 location, InteractionHand hand) { return false; }
    /** A player right-clicks an entity; true cancels. */
    default boolean entityInteract(Player player, Entity target, InteractionHand hand) { return false; }
    /** A player right-clicks a block; true cancels it (and the item is not used after it). */
    default boolean rightClickBlock(Player player, InteractionHand hand, BlockHitResult hit) { return false; }
    /** A player left-clicks a block (starts breaking it); true cancels. */
    default boolean leftClickBlock(Player player, BlockPos pos, Direction face) { return false; }
    /** A player's tick: before it (post false) and after it (post true). */
    default void playerTick(Player player, boolean post) {}
    /** An entity's size is worked out again (a new pose, a refresh); returns the size to use. */
    default EntityDimensions entitySize(Entity entity, Pose pose, EntityDimensions oldSize, EntityDimensions newSize) { return newSize; }
    /** A player clicked a chat button whose action is a mod's own; true when a mod claimed the click. */
    default boolean customClickAction(ServerPlayer player, Identifier id, Optional<Tag> payload) { return false; }
    /** A joining client before play (the configuration phase); the loader may close the connection. */
    default void configureConnection(ServerConfigurationPacketListenerImpl connection) {}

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
    /** The HUD layers (HUD elements) the mods registered, drawn after the vanilla ones, in their order. */
    default void renderModHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {}
    /** The mods' item decorations over an item drawn at x, y; one line a decorator: its class and whether it drew. */
    default List<String> renderItemDecorations(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) { return List.of(); }
    /** An item's tooltip lines as the game built them (the player may be null); the loader's listeners may add lines. */
    default void itemTooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, Player player, List<Component> lines) {}
    /**
     * The local player left-clicks a block, on the client (the loader's client-side event or callback); true when the
     * click then goes to the server, which hears it again (leftClickBlock).
     */
    default boolean clientLeftClickBlock(Player player, BlockPos pos, Direction face) { return !leftClickBlock(player, pos, face); }
    /** This client joined a server (its login arrived) and its play connection is ready. */
    default void clientLoggedIn() {}
    /** This client left the server (its connection closed), its player and level still there. */
    default void clientLoggedOut() {}
    /** The client's own command tree, built anew each time the client joins a server. */
    default void registerClientCommands(CommandDispatcher<CommandSourceStack> dispatcher) {}
    /** The JEI plugins this loader's mods offer, built as JEI builds them. */
    default List<IModPlugin> jeiPlugins() { return List.of(); }

    /** The loader the running start installed; a start installs one before the server starts. */
    static Hooks get() { return Holder.current; }

    static void install(Hooks hooks) { Holder.current = hooks; }

    final class Holder {
        private static Hooks current = new Hooks() {};

        private Holder() {}
    }
}
