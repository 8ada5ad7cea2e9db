package com.quavonix.game;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Forge-bus event hooks. Keeps policy here and delegates everything to {@link GameManager}. */
@EventBusSubscriber(modid = "quavonix")
public final class GameEvents {

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent e) {
        GameManager.get().init(e.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent e) {
        GameManager.get().shutdown();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post e) {
        GameManager.get().onServerTick(e.getServer());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) GameManager.get().onPlayerJoin(sp);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) GameManager.get().onPlayerLeave(sp);
    }

    /** Participants never drop items on death. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent e) {
        // Only participants lose their drops. Everyone else keeps vanilla drop behaviour.
        if (e.getEntity() instanceof ServerPlayer sp && GameManager.get().isParticipant(sp.getUUID())) {
            e.setCanceled(true);
        }
    }

    /** Participants never collect XP: orbs are discarded instead of awarded. */
    @SubscribeEvent
    public static void onXpPickup(PlayerXpEvent.PickupXp e) {
        if (GameManager.get().isParticipant(e.getEntity().getUUID())) {
            // Cancelling alone would leave the orb in the world to be offered again. Discarding it
            // removes it.
            e.getOrb().discard();
            e.setCanceled(true);
        }
    }

    /** And they never drop XP on death. */
    @SubscribeEvent
    public static void onXpDrop(LivingExperienceDropEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp && GameManager.get().isParticipant(sp.getUUID())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent e) {
        GameCommands.register(e.getDispatcher());
    }

    // ---- Gun (TaCZ) shot tracking ---------------

    /**
     * Server-side: when a TaCZ projectile spawns and its owner is a player,
     * report the shot for that player.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent e) {
        // Runs only on the logical server, where shots are counted.
        if (e.getLevel().isClientSide()) return;
        if (!(e.getEntity() instanceof Projectile proj)) return;
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(proj.getType());
        // Only entity types under the "tacz" namespace count. Arrows, snowballs and the like are
        // ignored here. No phase or role check is made in this method.
        if (key == null || !"tacz".equals(key.getNamespace())) return;
        if (!(proj.getOwner() instanceof ServerPlayer hunter)) return;
        GameManager.get().onHunterShot(hunter);
    }

    /**
     * Server-side: resolve an active hunter's projectile impact.
     *   1) Entity hit: a live hider counts as a hit, anything else as a miss;
     *      the impact is cancelled either way.
     *   2) Any other impact (block, surface): a miss.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent e) {
        Projectile proj = e.getProjectile();
        if (proj.level().isClientSide) return;
        // Unlike onEntityJoin, there is no namespace check here. Any projectile owned by a live
        // hunter during ACTIVE is resolved.
        if (!(proj.getOwner() instanceof ServerPlayer hunter)) return;
        GameManager gm = GameManager.get();
        if (gm.getPhase() != GamePhase.ACTIVE) return;
        PlayerState hs = gm.getState(hunter.getUUID());
        if (hs == null || !hs.isHunter() || hs.eliminated) return;
        // Resolve each projectile only once.
        if (proj.getPersistentData().getBoolean("mc_resolved")) {
            if (e.getRayTraceResult().getType() == HitResult.Type.ENTITY) e.setCanceled(true);
            return;
        }
        // The flag lives in the projectile's persistent data, so a later impact by the same
        // projectile returns above.
        proj.getPersistentData().putBoolean("mc_resolved", true);

        HitResult hit = e.getRayTraceResult();
        if (hit.getType() == HitResult.Type.ENTITY) {
            EntityHitResult ehr = (EntityHitResult) hit;
            Entity target = ehr.getEntity();
            if (target instanceof ServerPlayer victim) {
                PlayerState vs = gm.getState(victim.getUUID());
                if (vs != null && vs.isHider() && !vs.eliminated) {
                    gm.onHunterHitHider(hunter, victim);
                    // Cancelling stops the normal hit, so the hider takes no projectile damage and
                    // onIncomingDamage does not credit it a second time.
                    e.setCanceled(true);
                    return;
                }
            }
            // Hit something that isn't a valid hider (other player, mob, etc.) -> miss.
            gm.onHunterMiss(hunter);
            // Cancelled so a non-hider target takes no damage from a hunter's projectile.
            e.setCanceled(true);
        } else {
            // Block or surface impact: a miss.
            gm.onHunterMiss(hunter);
        }
    }

    /**
     * Server-side: during an active match, live hiders and live hunters take no
     * damage. A direct attack by a live hunter on a live hider counts as a hit.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        GameManager gm = GameManager.get();
        // Leave damage alone while an elimination is being processed.
        if (gm.isProcessingElimination()) return;
        if (gm.getPhase() != GamePhase.ACTIVE) return;
        PlayerState state = gm.getState(sp.getUUID());
        // Non-participants are left to vanilla damage.
        if (state == null) return;
        // Hider: never actually take damage. A hunter attacker credits the hit.
        if (state.isHider() && !state.eliminated) {
            Entity attacker = e.getSource().getEntity();
            if (attacker instanceof ServerPlayer sh) {
                PlayerState hs = gm.getState(sh.getUUID());
                if (hs != null && hs.isHunter() && !hs.eliminated) {
                    gm.onHunterHitHider(sh, sp);
                }
            }
            // Cancelled whatever the source, including falls and the environment, not only hunter
            // attacks.
            e.setCanceled(true);
            return;
        }
        // Hunter: takes no damage either.
        if (state.isHunter() && !state.eliminated) {
            // Eliminated players and other roles fall through and take normal damage.
            e.setCanceled(true);
        }
    }

    private GameEvents() {}
}
