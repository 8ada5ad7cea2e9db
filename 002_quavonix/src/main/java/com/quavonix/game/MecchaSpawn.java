package com.quavonix.game;

import static net.minecraft.ChatFormatting.GREEN;
import static net.minecraft.ChatFormatting.YELLOW;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavonix.QuavoNix;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The hub spawn, persisted per world as {@code meccha_spawn.json} and set from where the
 * operator stands.
 *
 * <p>It is also where players outside a round are returned when they fall below the
 * world (see {@link #rescueFromVoid}).
 */
public final class MecchaSpawn {

    private MecchaSpawn() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final class Data {
        String dim;
        double x, y, z;
        float yaw, pitch;
    }

    /**
     * Per-world state, replaced on every load.
     */
    private static Path file;
    private static Data current;

    /** Read {@code meccha_spawn.json} for this world. Absent or unreadable means no hub spawn. */
    public static void load(MinecraftServer server) {
        // Cleared first so a missing or unreadable file leaves no spawn from a previously loaded
        // world.
        current = null;
        file = server.getWorldPath(LevelResource.ROOT).resolve("meccha_spawn.json");
        try {
            if (Files.exists(file)) {
                Data d = GSON.fromJson(Files.readString(file), Data.class);
                // A spawn without a dimension is unusable and treated as unset; an empty file
                // gives d == null and is dropped silently.
                current = (d != null && d.dim != null && !d.dim.isEmpty()) ? d : null;
                if (d != null && current == null) {
                    QuavoNix.LOGGER.warn("[Meccha] Ignoring meccha_spawn.json: no dimension set.");
                }
            }
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] Could not load spawn: {}", e.toString());
        }
    }

    private static void save() {
        // Before load, file is null, so a spawn set then lives only in memory.
        if (file == null) return;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(current));
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] Could not save spawn: {}", e.toString());
        }
    }

    public static boolean isSet() {
        return current != null;
    }

    /** Set the hub spawn to where this player stands. */
    public static void set(ServerPlayer p) {
        set(p.level().dimension().identifier().toString(),
                p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        p.sendSystemMessage(Component.translatable("meccha.spawn.set").withStyle(GREEN));
    }

    public static void set(String dim, double x, double y, double z, float yaw, float pitch) {
        Data d = new Data();
        d.dim = dim;
        d.x = x;
        d.y = y;
        d.z = z;
        d.yaw = yaw;
        d.pitch = pitch;
        current = d;
        save();
    }

    /** The hub-spawn dimension, or null when it is unset or its dimension is gone. */
    private static ServerLevel level(MinecraftServer server) {
        if (current == null || server == null) return null;
        // Null when the saved dimension is not loaded on this server, which callers treat as no
        // spawn.
        return server.getLevel(ResourceKey.create(Registries.DIMENSION,
                Identifier.parse(current.dim)));
    }

    /** Teleport a player to the hub spawn. False when there is none to go to. */
    public static boolean teleport(ServerPlayer p) {
        ServerLevel target = level(p.level().getServer());
        if (target == null) return false;
        // current is non-null here because level() returned a level.
        Teleports.to(p.level().getServer(), p, target,
                current.x, current.y, current.z, current.yaw, current.pitch);
        return true;
    }

    /** On first join, carry a player to the hub spawn once. */
    public static void onFirstJoin(ServerPlayer p) {
        // The attachment flag makes this a one-time move per player.
        if (!isSet() || Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.HUB_SPAWNED))) {
            return;
        }
        // Flagged only on success, so a failed teleport is retried on a later join.
        if (teleport(p)) Services.PLATFORM.set(p, PaintAttachments.HUB_SPAWNED, true);
    }

    /** Send a player who has no respawn point of their own to the hub spawn on respawn. */
    public static void onRespawn(ServerPlayer p) {
        // A player with a bed or anchor respawn keeps it.
        if (!isSet() || p.getRespawnConfig() != null) return;
        teleport(p);
        // Without this, the first-join fallback would teleport again on a later join.
        Services.PLATFORM.set(p, PaintAttachments.HUB_SPAWNED, true);
    }

    /**
     * Return players who have fallen below the world to the hub spawn. Spectators and
     * players in a round are left alone.
     */
    public static void rescueFromVoid(MinecraftServer server) {
        if (!isSet()) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.isSpectator()) continue;
            // Rescue starts 8 blocks under the world floor: with minY -64, below -72.
            if (p.getY() >= p.level().getMinY() - 8) continue; // not below the world yet
            if (Rooms.isInRound(p)) continue;                  // players in a round are skipped
            // Velocity and fall distance are cleared so the player arrives without momentum or a
            // pending fall.
            p.setDeltaMovement(0, 0, 0);
            p.fallDistance = 0;
            if (teleport(p)) {
                p.sendSystemMessage(Component.translatable("meccha.spawn.rescued")
                        .withStyle(YELLOW));
            }
        }
    }
}
