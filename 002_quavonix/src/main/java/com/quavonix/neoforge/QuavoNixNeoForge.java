/*
 * Wires a painted-camouflage hide-and-seek game into the NeoForge loader: the constructor runs
 * once at mod load, registers items, data components and platform content, then subscribes
 * listeners on the mod bus and the game event bus. Most game listeners act only for server-side
 * players, ask the room, arena, settings or armor helpers for a decision, and cancel the event
 * when they refuse an action. Saved data is loaded when the server starts, and it is saved and the
 * in-memory stores cleared when the server stops. Client-only setup is added last, and only on a
 * client distribution.
 */
package com.quavonix.neoforge;

import com.quavonix.QuavoNix;
import com.quavonix.client.QuavoNixClient;
import com.quavonix.command.ChatActions;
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
import com.quavonix.item.ChameleonAnvil;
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
import com.quavonix.pose.PoseHitbox;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.TriState;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CustomClickActionEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge entry point: registers content, networking and the game event
 * listeners.
 */
@Mod("meccha_chameleon")
public final class QuavoNixNeoForge {

    /**
     * Receives the mod's own bus, used for loader-time events, and its container, which supplies
     * the version string.
     */
    public QuavoNixNeoForge(IEventBus modBus, ModContainer modContainer) {
        QuavoNix.LOGGER.info("[Meccha Chameleon] Loading (NeoForge) — paint yourself to blend in!");
        // Kept in a shared static so the login listener below can send the same version string to
        // each joining client.
        QuavoNix.VERSION = modContainer.getModInfo().getVersion().toString();
        MecchaItems.register();
        PaintComponents.register();
        Services.PLATFORM.registerAll(modBus);
        ArmorPresets.load();

        // Only subscribes here; payload registration itself happens when the loader later fires
        // the network registration event on the mod bus.
        modBus.addListener(MecchaNetworkNeo::register);

        // Both command trees are added each time the game fires its command-registration event,
        // not once at mod load.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> GameCommand.register(e.getDispatcher()));
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> PaintCommand.register(e.getDispatcher()));
        // Rooms advance once per server tick, in the post phase, after the tick's own world
        // updates.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> Rooms.tick(e.getServer()));

        // Chat-button clicks arrive as custom-click actions; ours are handled by ChatActions.
        NeoForge.EVENT_BUS.addListener((CustomClickActionEvent e) -> {
            // The click is cancelled only when ChatActions reports it as handled, so clicks it
            // does not recognise pass on to other listeners.
            if (ChatActions.handle(e.getPlayer(), e.getIdentifier(), e.getPayload())) e.setCanceled(true);
        });

        NeoForge.EVENT_BUS.addListener((ServerStartingEvent e) -> {
            Arenas.load(e.getServer());
            MecchaSpawn.load(e.getServer());
            GlobalSettings.load(e.getServer());
            Stats.load(e.getServer());
            Announcer.load();
            // The donor list is read from the config folder under the server directory.
            DonorList.init(e.getServer().getServerDirectory().resolve("config"));
            CreatorSkinSource.verifyBundled();
        });
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> {
            // Stats are written before the stores are cleared; clearing first would leave nothing
            // to save.
            Stats.saveNow();
            Rooms.clear(); Arenas.clear(); Stats.clear(); Climb.reset();
        });

        // Seeker hits a hider = found.
        NeoForge.EVENT_BUS.addListener((AttackEntityEvent e) -> {
            if (!(e.getEntity() instanceof ServerPlayer seeker)
                    || !(e.getTarget() instanceof ServerPlayer hider)) return;
            Room room = Rooms.roomOf(seeker);
            // Only a seeker hitting a hider of the seeker's own room counts; a hit between two
            // hiders, or by a player in no room, falls through unchanged.
            if (room == null || !room.isSeeker(seeker.getUUID()) || !room.isHider(hider.getUUID())) return;
            Rooms.found(hider, seeker);
            // Cancelling the attack means a found hider takes no damage or knockback from the hit.
            e.setCanceled(true);
        });

        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.EntityInteractSpecific e) -> {
            if (e.getEntity() instanceof ServerPlayer p && Rooms.blocksEntityUse(p, e.getTarget()))
                e.setCanceled(true);
        });

        // Shift-right-click a managed bot with an empty hand: re-anchor it at the
        // caller's position and adopt the caller's facing.
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.EntityInteract e) -> {
            if (!(e.getEntity() instanceof ServerPlayer caller)) return;
            // Sneaking with an empty main hand is required, so ordinary right-clicks on bots are
            // left to the other handlers.
            if (!caller.isShiftKeyDown() || !caller.getMainHandItem().isEmpty()) return;
            // The target must be a registered dummy and belong to a room the caller manages; any
            // other player is ignored.
            if (!(e.getTarget() instanceof ServerPlayer bot)
                    || !DummyPlayer.isDummy(bot.getUUID())
                    || !Rooms.managesBot(caller, bot.getUUID())) return;
            LockTick.reanchor(bot, caller.position());
            // The caller's yaw is wrapped into the range -180 to 180 before being stored, so a raw
            // yaw of 370 is stored as 10.
            Services.PLATFORM.set(bot, PaintAttachments.LOCK_YAW,
                    Mth.wrapDegrees(caller.getYRot()));
            e.setCanceled(true);
        });

        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.EntityInteract e) -> {
            if (e.getEntity() instanceof ServerPlayer p && Rooms.blocksEntityUse(p, e.getTarget()))
                e.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener((AttackEntityEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p && Rooms.blocksEntityUse(p, e.getTarget()))
                e.setCanceled(true);
        });

        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickBlock e) -> {
                    if (!(e.getEntity() instanceof ServerPlayer p)) return;
                    // The block state is read once and shared by the spawn-point check and the
                    // round check.
                    BlockState state = e.getLevel().getBlockState(e.getPos());
                    // Spawn-point check runs first and explains itself to the player.
                    if (Rooms.blocksSpawnPoint(p, state)) {
                        e.setCanceled(true);
                        Rooms.warnSpawnPoint(p);
                        return;
                    }
                    // Outside an active round no further rule applies and the block use goes
                    // ahead.
                    if (!Rooms.inActiveRound(p)) return;
                    // The shotgun stays usable during a round.
                    if (e.getItemStack().getItem() instanceof ShotgunItem) return;
                    // During a round, any block whose state Rooms does not allow is blocked,
                    // unless the player holds the shotgun.
                    if (!Rooms.isRoundInteractAllowed(state))
                        e.setCanceled(true);
                });
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.LeftClickBlock e) -> {
                    if (e.getEntity() instanceof ServerPlayer p
                            && Arenas.marksCorner(p, e.getItemStack())) {
                        Arenas.brushMark(p, e.getPos());
                        // Cancelling keeps the marking click from also starting to break the
                        // clicked block.
                        e.setCanceled(true);
                    }
                });

        // Right-click use of an item is refused whenever Rooms forbids equipping it for this
        // player.
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickItem e) -> {
            if (e.getEntity() instanceof ServerPlayer p && Rooms.blocksEquip(p, e.getItemStack()))
                e.setCanceled(true);
        });

        NeoForge.EVENT_BUS.addListener((LivingEquipmentChangeEvent e) -> {
            // The paint handler sees every player's equipment change, while the room rules below
            // apply only to server players and only to armor slots.
            if (e.getEntity() instanceof Player p) ArmorPaintHandler.onEquipmentChange(p, e.getSlot(), e.getFrom(), e.getTo());
            if (e.getEntity() instanceof ServerPlayer sp && e.getSlot().isArmor()) {
                Rooms.onArmorEquip(sp, e.getTo());
                // The helmet rule is re-checked after every armor change, so swapping any armor
                // piece re-validates the head slot too.
                Rooms.enforceBlockHelmet(sp);
            }
        });

        // Custom anvil recipes.
        NeoForge.EVENT_BUS.addListener((AnvilUpdateEvent e) -> {
                    // A blocked pair cancels the event, which leaves the anvil with no output at
                    // all.
                    if (ChameleonAnvil.blockedAnvil(e.getLeft(), e.getRight())) {
                        e.setCanceled(true);
                        return;
                    }
                    ItemStack out = ChameleonAnvil.combine(e.getLeft(), e.getRight(), e.getName());
                    // A custom result costs one item from the right slot and five levels; a null
                    // or empty result leaves the vanilla anvil behaviour in place.
                    if (out != null && !out.isEmpty()) {
                        e.setOutput(out);
                        e.setMaterialCost(1);
                        e.setXpCost(5);
                    } else if (ChameleonAnvil.isHeadCombine(e.getLeft(), e.getRight())
                            && e.getPlayer() instanceof ServerPlayer sp) {
                        // With no custom result but a head combination, the right-hand item is
                        // passed to warmHead for this server player and the anvil output is left
                        // untouched.
                        ChameleonAnvil.warmHead(sp, e.getRight());
                    }
                });

        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                // The lock is applied before gravity is updated, every server tick for each server
                // player.
                LockTick.onPlayerTick(sp);
                Climb.updateGravity(sp);
            }
        });
        // Posing players get a scaled hitbox.
        NeoForge.EVENT_BUS.addListener((EntityEvent.Size e) -> {
            // Boolean.TRUE.equals treats a missing attachment, returned as null, the same as not
            // posing, so only an explicit true scales the hitbox.
            if (e.getEntity() instanceof Player sp
                    && Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.POSING)))
                e.setNewSize(PoseHitbox.scaleForPosing(e.getNewSize()));
        });
        // A respawn yields a fresh player entity, so pose, shrink, locator and nametag state are
        // re-applied here just as on login.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent e) -> {
            MecchaNetwork.resetPose(e.getEntity());
            ArmorPaintHandler.updateShrink(e.getEntity());
            GlobalSettings.applyLocator(e.getEntity());
            GlobalSettings.applyNametagTeam(e.getEntity());
            if (e.getEntity() instanceof ServerPlayer sp) Rooms.onRespawn(sp);
        });
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent e) -> {
            // All four conditions must hold: the setting is on, the damage is in-wall suffocation
            // and the player wears full chameleon coverage.
            if (e.getEntity() instanceof ServerPlayer sp
                    && GlobalSettings.suffocationImmunity()
                    && e.getSource().is(DamageTypes.IN_WALL)
                    && ChameleonArmor.fullCoverage(sp)) e.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) Rooms.onDeath(sp);
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) Rooms.onDimensionChange(sp);
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            // Reset the transient pose state on join.
            MecchaNetwork.resetPose(e.getEntity());
            ArmorPaintHandler.updateShrink(e.getEntity());
            GlobalSettings.applyLocator(e.getEntity());
            GlobalSettings.applyNametagTeam(e.getEntity());
            if (e.getEntity() instanceof ServerPlayer sp) {
                // Tell the client which version the server runs.
                Services.PLATFORM.sendToClient(sp, new MecchaVersionPayload(QuavoNix.VERSION));
                // Every player gets one starter paint brush.
                if (!Services.PLATFORM.get(sp, PaintAttachments.STARTER_BRUSH)) {
                    // A brush is given only while the attachment flag is false, so each player
                    // receives it once, on the first login that finds the flag unset.
                    ItemStack brush = new ItemStack(MecchaItems.PAINT_BRUSH.get());
                    // When the inventory has no free slot the brush is dropped instead of being
                    // lost.
                    if (!sp.getInventory().add(brush)) sp.drop(brush, false);
                    // The flag is set whether the brush went into the inventory or was dropped, so
                    // a full inventory still counts as given.
                    Services.PLATFORM.set(sp, PaintAttachments.STARTER_BRUSH, true);
                }
                // Called on every login; any first-join test is left to MecchaSpawn itself.
                MecchaSpawn.onFirstJoin(sp);
                Rooms.scheduleWelcome(sp);
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) Rooms.onLogout(sp);
        });

        // Stray room gear on the ground is never picked up; it is removed instead.
        NeoForge.EVENT_BUS.addListener((ItemEntityPickupEvent.Pre e) -> {
            // Stray room gear is refused and its item entity removed from the world, so it cannot
            // be picked up later either.
            if (e.getPlayer() instanceof ServerPlayer p && Rooms.isStrayRoomGear(p, e.getItemEntity().getItem())) {
                e.setCanPickup(TriState.FALSE);
                e.getItemEntity().discard();
            }
        });

        // Client setup runs only on the client distribution; a dedicated server never touches the
        // client classes.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            QuavoNixClient.init(modBus);
        }
    }
}
