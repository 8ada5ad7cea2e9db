package com.quavonix.game;

import com.quavonix.entity.DummyPlayer;
import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.FrozenFrame;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Per-player clones — at most one decoy body per player, dressed in the owner's armor and paint.
 * A clone stays in the world until its owner picks it up again, a hunter shoots it, or the
 * owner is no longer a hider in a running round.
 */
public final class Clones {
    /** Live clones (clone UUID to owner UUID) and the reverse lookup. */
    private static final Map<UUID, UUID> CLONES = new ConcurrentHashMap<>();
    /**
     * Reverse of CLONES; both maps are updated together so each owner maps to at most one clone.
     */
    private static final Map<UUID, UUID> BY_OWNER = new ConcurrentHashMap<>();

    /** Re-check a clone's owner this often. */
    private static final int SWEEP_TICKS = 20;

    /** Toggle cooldown (1 s). */
    private static final int TOGGLE_COOLDOWN_TICKS = 20;
    /**
     * Owner UUID to the server tick of their last toggle attempt.
     */
    private static final Map<UUID, Long> LAST_TOGGLE = new ConcurrentHashMap<>();

    private Clones() {}

    public static boolean isClone(UUID id) { return CLONES.containsKey(id); }
    public static UUID ownerOf(UUID cloneId) { return CLONES.get(cloneId); }

    /**
     * Toggle the player's own clone: place it at their body when they own none, pick it back
     * up when they do. Returns whether anything happened. Cooldown-throttled.
     */
    public static boolean toggle(ServerPlayer owner, Room room) {
        MinecraftServer server = owner.level().getServer();
        if (server == null) return false;
        long now = server.getTickCount();
        Long last = LAST_TOGGLE.get(owner.getUUID());
        // E.g. a toggle at tick 100 blocks further ones until tick 120.
        if (last != null && now - last < TOGGLE_COOLDOWN_TICKS) return false;
        // Stamped before acting, so a failed spawn still uses up the cooldown.
        LAST_TOGGLE.put(owner.getUUID(), now);

        // Already has a clone: take it back.
        UUID existing = BY_OWNER.get(owner.getUUID());
        if (existing != null) {
            // A second toggle picks the clone up instead of placing another, keeping one clone per
            // owner.
            drop(server, existing);
            owner.sendSystemMessage(
                Component.translatable("meccha.clone.picked_up").withStyle(ChatFormatting.GRAY), true);
            return true;
        }

        ServerPlayer clone = DummyPlayer.spawn(owner, 0);
        // The cooldown is already spent when spawning fails.
        if (clone == null) return false;
        clone.snapTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        copyLook(owner, clone);
        // Called after snapTo and copyLook, so it runs with the final position and look.
        DummyPlayer.resync(clone);
        // Registered only after a successful spawn, in both directions.
        CLONES.put(clone.getUUID(), owner.getUUID());
        BY_OWNER.put(owner.getUUID(), clone.getUUID());
        owner.sendSystemMessage(
            Component.translatable("meccha.clone.placed").withStyle(ChatFormatting.GREEN), true);
        return true;
    }

    /** Dress the clone in the owner's armor + paint and lock it in the owner's pose. */
    private static void copyLook(ServerPlayer from, ServerPlayer to) {
        for (EquipmentSlot slot : new EquipmentSlot[] {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // Copies the stacks so the clone's armor does not share the owner's item instances.
            to.setItemSlot(slot, from.getItemBySlot(slot).copy());
        }
        var P = Services.PLATFORM;
        P.set(to, PaintAttachments.BODY_CANVAS, P.get(from, PaintAttachments.BODY_CANVAS));
        P.set(to, PaintAttachments.PROP, P.get(from, PaintAttachments.PROP));
        P.set(to, PaintAttachments.PROP_VARIANT, P.get(from, PaintAttachments.PROP_VARIANT));
        P.set(to, PaintAttachments.PROP_CANVAS, P.get(from, PaintAttachments.PROP_CANVAS));
        P.set(to, PaintAttachments.BLOCK_FORM, P.get(from, PaintAttachments.BLOCK_FORM));
        P.set(to, PaintAttachments.BLOCK_SHAPE, P.get(from, PaintAttachments.BLOCK_SHAPE));
        P.set(to, PaintAttachments.POSE, P.get(from, PaintAttachments.POSE));
        P.set(to, PaintAttachments.FROZEN_FRAME, P.get(from, PaintAttachments.FROZEN_FRAME));
        P.set(to, PaintAttachments.LOCK_PITCH, P.get(from, PaintAttachments.LOCK_PITCH));
        P.set(to, PaintAttachments.LOCK_ROLL, P.get(from, PaintAttachments.LOCK_ROLL));
        // The yaw lock comes from the owner's current rotation rather than their stored lock
        // value.
        P.set(to, PaintAttachments.LOCK_YAW, from.getYRot());
        P.set(to, PaintAttachments.POSING, true);
        P.set(to, PaintAttachments.LOCKED, true);
        // Shrink to the paint and refresh the hitbox.
        ArmorPaintHandler.updateShrink(to);
        to.refreshDimensions();
    }

    /** Remove the player's own clone. No-op without one. */
    public static void clear(MinecraftServer server, UUID owner) {
        UUID clone = BY_OWNER.get(owner);
        if (clone != null) drop(server, clone);
    }

    /** Drop one clone's bookkeeping and remove its body (if still present). Idempotent. */
    public static void drop(MinecraftServer server, UUID cloneId) {
        UUID owner = CLONES.remove(cloneId);
        // The two-argument remove clears the reverse entry only if it still points at this clone.
        if (owner != null) BY_OWNER.remove(owner, cloneId);
        // Clones are looked up as players by UUID; a body already gone is simply skipped.
        ServerPlayer p = server.getPlayerList().getPlayer(cloneId);
        if (p != null) DummyPlayer.remove(server, p);
    }

    /** A hunter struck this clone: play the pop, remove it, and tell both sides. */
    public static void shot(MinecraftServer server, UUID cloneId, ServerPlayer hunter) {
        // The owner is read before drop, which removes the mapping.
        UUID ownerId = CLONES.get(cloneId);
        ServerPlayer p = server.getPlayerList().getPlayer(cloneId);
        if (p != null) {
            ServerLevel level = p.level();
            // Particles spawn at the body's mid-height.
            level.sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY() + p.getBbHeight() / 2.0F,
                p.getZ(), 20, 0.3, 0.4, 0.3, 0.02);
            level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.ARMOR_STAND_BREAK,
                SoundSource.PLAYERS, 1.0f, 1.2f);
        }
        drop(server, cloneId);
        // The hunter is told even when the clone was no longer registered.
        hunter.sendSystemMessage(
            Component.translatable("meccha.clone.hunter_hit").withStyle(ChatFormatting.YELLOW), true);
        ServerPlayer owner = ownerId == null ? null : server.getPlayerList().getPlayer(ownerId);
        if (owner != null) {
            owner.sendSystemMessage(
                Component.translatable("meccha.clone.owner_hit").withStyle(ChatFormatting.AQUA), true);
        }
    }

    /** Per-second sweep: drop clones whose owner is gone or no longer a hider in a running round. */
    public static void tick(MinecraftServer server) {
        // Forget cooldowns of players who went offline.
        if (server.getTickCount() % SWEEP_TICKS == 0) {
            // Offline players' cooldowns are discarded so the map does not grow.
            LAST_TOGGLE.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
        }
        if (CLONES.isEmpty() || server.getTickCount() % SWEEP_TICKS != 0) return;
        // Iterates a snapshot because drop removes entries from CLONES.
        for (Map.Entry<UUID, UUID> e : new HashMap<>(CLONES).entrySet()) {
            ServerPlayer owner = server.getPlayerList().getPlayer(e.getValue());
            Room rm = owner == null ? null : Rooms.roomOf(owner);
            // Offline owners, owners outside a room or a running round, and owners who are no
            // longer hiders all lose their clone.
            if (rm == null || !rm.inProgress() || !rm.isHider(owner.getUUID())) {
                drop(server, e.getKey());
            }
        }
    }
}
