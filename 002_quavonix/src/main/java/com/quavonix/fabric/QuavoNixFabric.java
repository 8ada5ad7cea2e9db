/*
 * Wires the mod into Fabric at startup. It records the version, runs content registration and
 * registers commands, then hooks server lifecycle, tick, interaction, damage and connection events
 * that forward to the game classes. Interaction callbacks return FAIL to cancel a vanilla action,
 * SUCCESS to consume it after doing the mod's own work, and PASS to leave it to other handlers and
 * vanilla. Per-player pose, shrink, locator and nametag team are applied both on join and on
 * respawn, because respawn hands over a new player object. A configuration-phase check turns away
 * clients that cannot receive the mod's version payload.
 */
package com.quavonix.fabric;

import com.quavonix.QuavoNix;
import com.quavonix.command.GameCommand;
import com.quavonix.command.PaintCommand;
import com.quavonix.donor.DonorList;
import com.quavonix.entity.DummyPlayer;
import com.quavonix.game.Announcer;
import com.quavonix.game.Arenas;
import com.quavonix.game.GlobalSettings;
import com.quavonix.game.MecchaSpawn;
import com.quavonix.game.Room;
import com.quavonix.game.Rooms;
import com.quavonix.game.Stats;
import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.item.ArmorPresets;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.CreatorSkinSource;
import com.quavonix.item.MecchaItems;
import com.quavonix.item.ShotgunItem;
import com.quavonix.movement.Climb;
import com.quavonix.network.MecchaNetwork;
import com.quavonix.network.MecchaVersionPayload;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.paint.PaintComponents;
import com.quavonix.platform.Services;
import com.quavonix.pose.LockTick;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Fabric mod initializer. Content registers in {@link MecchaItems#register()} via the
 *  {@link com.quavonix.platform.Services} seam; commands and events hook in here. */
public final class QuavoNixFabric implements ModInitializer {

    /**
     * Runs once when Fabric loads the mod; registration happens here because vanilla registries
     * accept new entries only before they are frozen.
     */
    @Override
    public void onInitialize() {
        QuavoNix.LOGGER.info("[Meccha Chameleon] Loading (Fabric) — paint yourself to blend in!");
        // Set first so later code, such as the disconnect message and the join handshake, sees the
        // version. It falls back to "?" when no mod container with id meccha_chameleon is found.
        QuavoNix.VERSION = FabricLoader.getInstance().getModContainer("meccha_chameleon")
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");
        MecchaItems.register();
        PaintComponents.register();
        ArmorPresets.load();
        // The argument is a bus slot with no Fabric meaning. FabricServices.registerAll ignores
        // it, since its register methods have already written each entry.
        Services.PLATFORM.registerAll(null);
        MecchaNetworkFabric.register();
        // The two command sets are added by separate callbacks, and both fire on each command
        // registration pass.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) ->
                GameCommand.register(dispatcher));
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> PaintCommand.register(dispatcher));

        // Saved data is loaded at each server start rather than at mod init because loading needs
        // the server instance and its directories.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            Arenas.load(server);
            MecchaSpawn.load(server);
            GlobalSettings.load(server);
            Stats.load(server);
            Announcer.load();
            // Donor data goes under the server directory's config folder, not the loader config
            // dir that FabricServices.configDir returns.
            DonorList.init(server.getServerDirectory().resolve("config"));
            CreatorSkinSource.verifyBundled(); // check the bundled creator skin at startup
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The save is placed before Stats.clear, so the write happens while the stats are
            // still held.
            Stats.saveNow();   // flush stats before the server closes
            // Clearing static state lets a later server start in the same process, such as opening
            // another singleplayer world, begin empty.
            Rooms.clear();
            Arenas.clear();
            Stats.clear();
            Climb.reset();
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Rooms advance once per tick, then the pose lock and climb gravity updates run for
            // each online player.
            Rooms.tick(server);
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                LockTick.onPlayerTick(sp);
                Climb.updateGravity(sp);
            }
        });

        // Seekers tag hiders by punching them. Cancel the attack and mark the hider found.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only server-side attackers are handled; any other caller falls through to PASS.
            if (player instanceof ServerPlayer sp) {
                if (entity instanceof ServerPlayer hider) {
                    Room room = Rooms.roomOf(sp);
                    // Both roles are checked in the attacker's room. A punch on a player who is
                    // not a hider there, or by someone who is not a seeker, skips the tag and also
                    // skips blocksEntityUse, because the target is a player.
                    if (room != null && room.isSeeker(sp.getUUID()) && room.isHider(hider.getUUID())) {
                        Rooms.found(hider, sp);
                        // FAIL cancels the punch, so tagging deals no damage.
                        return InteractionResult.FAIL;
                    }
                } else if (Rooms.blocksEntityUse(sp, entity)) {
                    // Non-player targets are cancelled when the room blocks entity use.
                    return InteractionResult.FAIL;
                }
            }
            return InteractionResult.PASS;
        });

        // Entity use: managed dummies can be re-anchored; otherwise the room may block the use.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (player instanceof ServerPlayer sp) {
                // Shift + empty-hand right-click on a dummy you manage = re-anchor it to your position and yaw.
                if (sp.isShiftKeyDown() && sp.getMainHandItem().isEmpty()
                        && entity instanceof ServerPlayer dummy
                        && DummyPlayer.isDummy(dummy.getUUID())
                        && Rooms.managesBot(sp, dummy.getUUID())) {
                    // Moves the dummy's anchor to the manager's position. The next line stores the
                    // manager's yaw, wrapped into -180..180 (e.g. 370 becomes 10), as the locked
                    // yaw.
                    LockTick.reanchor(dummy, sp.position());
                    Services.PLATFORM.set(dummy, PaintAttachments.LOCK_YAW, Mth.wrapDegrees(sp.getYRot()));
                    // SUCCESS consumes the click, so the blocking check below and vanilla
                    // interaction do not run.
                    return InteractionResult.SUCCESS;
                }
            }
            // Reached by any click that is not a re-anchor, including clicks on dummies by players
            // who do not manage them.
            if (player instanceof ServerPlayer sp && Rooms.blocksEntityUse(sp, entity)) {
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        // Item use is blocked when the room forbids equipping the held item.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Checks the stack in the hand that was used, so an offhand use tests the offhand
            // item.
            if (player instanceof ServerPlayer sp && Rooms.blocksEquip(sp, player.getItemInHand(hand))) {
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        // Block use mid-round is blocked unless holding a shotgun or the block is allowed.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player instanceof ServerPlayer sp) {
                // The block state is read once for both checks. The spawn-point check comes first
                // and applies whether or not a round is running.
                BlockState state = world.getBlockState(hitResult.getBlockPos());
                // Spawn point blocks can't be used.
                if (Rooms.blocksSpawnPoint(sp, state)) {
                    // The player is told why before the use is cancelled.
                    Rooms.warnSpawnPoint(sp);
                    return InteractionResult.FAIL;
                }
                // All three conditions must hold to cancel: an active round, no shotgun in the
                // hand used, and a block not on the allowed list. E.g. a shotgun held in the
                // offhand does not exempt a main-hand use.
                if (Rooms.inActiveRound(sp)
                        && !(player.getItemInHand(hand).getItem() instanceof ShotgunItem)
                        && !Rooms.isRoundInteractAllowed(state)) {
                    return InteractionResult.FAIL;
                }
                return InteractionResult.PASS;
            }
            return InteractionResult.PASS;
        });

        // Arena corner marking: left-clicking a block with the marker marks it instead of breaking it.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // The click becomes a mark only when marksCorner accepts the held item; otherwise
            // vanilla mining proceeds.
            if (player instanceof ServerPlayer sp
                    && Arenas.marksCorner(sp, player.getItemInHand(hand))) {
                Arenas.brushMark(sp, pos);
                return InteractionResult.FAIL; // handled the mark, no break
            }
            return InteractionResult.PASS;
        });

        // Suffocation immunity: full chameleon cover ignores in-wall damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Returning false from ALLOW_DAMAGE cancels the damage. All four conditions must hold,
            // so other damage types, non-players or incomplete cover still take damage, and the
            // global setting can turn this off.
            if (entity instanceof ServerPlayer sp
                    && GlobalSettings.suffocationImmunity()
                    && source.is(DamageTypes.IN_WALL)
                    && ChameleonArmor.fullCoverage(sp)) {
                return false;
            }
            return true;
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Non-player deaths are ignored.
            if (entity instanceof ServerPlayer sp) Rooms.onDeath(sp);
        });

        // Version gate during the configuration phase: a client without our mod can't receive
        // the version payload, so disconnect it before it reaches the play phase.
        ServerConfigurationConnectionEvents.BEFORE_CONFIGURE.register((handler, server) -> {
            // canSend is false when the client declared no receiver for the version payload type;
            // the disconnect message carries the server's version.
            if (!ServerConfigurationNetworking.canSend(handler, MecchaVersionPayload.TYPE)) {
                handler.disconnect(Component.translatable("meccha.disconnect.missing", QuavoNix.VERSION));
            }
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Each join resets the pose and reapplies shrink, locator and nametag team for the
            // connecting player before the handshake.
            ServerPlayer sp = handler.getPlayer();
            MecchaNetwork.resetPose(sp);
            ArmorPaintHandler.updateShrink(sp);
            GlobalSettings.applyLocator(sp);
            GlobalSettings.applyNametagTeam(sp);
            // Version handshake: tell the client our version.
            ServerPlayNetworking.send(sp, new MecchaVersionPayload(QuavoNix.VERSION));
            // Hand the player the paint brush once.
            if (!Services.PLATFORM.get(sp, PaintAttachments.STARTER_BRUSH)) {
                // Gated by the STARTER_BRUSH flag. The flag is set true right after the gift, so
                // later joins skip it.
                ItemStack brush = new ItemStack(MecchaItems.PAINT_BRUSH.get());
                // When the inventory has no room, add returns false and the brush is dropped at
                // the player instead.
                if (!sp.getInventory().add(brush)) sp.drop(brush, false);
                Services.PLATFORM.set(sp, PaintAttachments.STARTER_BRUSH, true);
            }
            MecchaSpawn.onFirstJoin(sp);
            Rooms.scheduleWelcome(sp);
        });
        // Rooms is told about every disconnect, with no check here on whether the player is in a
        // room.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                Rooms.onLogout(handler.getPlayer()));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Respawn yields a new ServerPlayer, so the join-time per-player setup is repeated on
            // it, without the version handshake or the starter brush.
            MecchaNetwork.resetPose(newPlayer);
            ArmorPaintHandler.updateShrink(newPlayer);
            GlobalSettings.applyLocator(newPlayer);
            GlobalSettings.applyNametagTeam(newPlayer);
            Rooms.onRespawn(newPlayer);
        });
        // Dimension changes are reported to Rooms through their own event, separate from respawn.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) ->
                Rooms.onDimensionChange(player));
    }
}
