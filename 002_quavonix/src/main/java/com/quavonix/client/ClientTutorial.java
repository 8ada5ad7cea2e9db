package com.quavonix.client;

import com.quavonix.QuavoNix;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Lightweight onboarding: a one-time tutorial flag for the first launch, plus a
 * short chat intro on each new world. Both are shown once and persisted in the
 * config directory.
 */
public final class ClientTutorial {

    private ClientTutorial() {}

    /**
     * Null means not checked yet. A failed check counts as "not shown", so the tutorial can open
     * again.
     */
    private static Boolean shownCache;
    private static Set<String> introWorlds;

    // ---- first-launch tutorial flag --------------------------------------------

    private static Path file() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("meccha_chameleon_tutorial.done");
    }

    /** True once the player has already seen the first-launch tutorial. */
    public static boolean shown() {
        if (shownCache == null) {
            try {
                shownCache = Files.exists(file());
            } catch (Exception e) {
                shownCache = false;
            }
        }
        return shownCache;
    }

    /** Mark the tutorial as seen so it never auto-opens again. */
    public static void markShown() {
        // The cache is set before the write. If the write fails, the tutorial stays closed for
        // this session but reopens next launch.
        shownCache = true;
        try {
            Path f = file();
            Files.createDirectories(f.getParent());
            // Only whether the file exists is ever read, so its contents do not matter.
            if (!Files.exists(f)) Files.writeString(f, "shown");
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] Could not write tutorial flag: {}", e.toString());
        }
    }

    // ---- per-world chat intro --------------------------------------------------

    private static Path introFile() {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("config").resolve("meccha_chameleon_intro_worlds.txt");
    }

    /** Stable id for the current world/server, or null when none is active. */
    private static String worldKey() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getSingleplayerServer() != null) {
            // Singleplayer worlds are keyed by their absolute, normalized folder path, so one
            // world reached through different relative paths gets one key.
            return "sp:" + mc.getSingleplayerServer()
                    .getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().toString();
        }
        // Servers are keyed by the address string as stored, so two spellings of one server count
        // as separate worlds.
        if (mc.getCurrentServer() != null) return "mp:" + mc.getCurrentServer().ip;
        return null;
    }

    private static Set<String> introWorlds() {
        if (introWorlds == null) {
            // The set is assigned before reading. A failed read leaves it empty, and every world
            // shows its intro again. The file is loaded at most once per session.
            introWorlds = new HashSet<>();
            try {
                Path f = introFile();
                if (Files.exists(f)) introWorlds.addAll(Files.readAllLines(f));
            } catch (Exception e) {
                QuavoNix.LOGGER.warn("[Meccha] Could not read intro flags: {}", e.toString());
            }
        }
        return introWorlds;
    }

    /**
     * Sends the short Meccha intro into chat the first time in each world/server.
     */
    public static void maybeChatIntro() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        String key = worldKey();
        // add() returns false for a key already present, so each world shows the intro once. The
        // key goes into memory before the write, so a failed write still suppresses it for this
        // session.
        if (key == null || !introWorlds().add(key)) return;

        mc.player.sendSystemMessage(Component.translatable("meccha.intro.header"));
        mc.player.sendSystemMessage(Component.translatable("meccha.intro.armor"));
        mc.player.sendSystemMessage(Component.translatable("meccha.intro.compat"));
        mc.player.sendSystemMessage(Component.translatable("meccha.intro.room"));
        try {
            Path f = introFile();
            Files.createDirectories(f.getParent());
            // The whole file is rewritten each time, one key per line. Line order is unspecified
            // because the source is a HashSet.
            Files.write(f, List.copyOf(introWorlds()));
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] Could not write intro flags: {}", e.toString());
        }
    }
}
