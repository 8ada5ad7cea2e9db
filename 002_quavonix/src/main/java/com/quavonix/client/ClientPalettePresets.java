package com.quavonix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavonix.QuavoNix;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/** Persists saved palette presets client-side, scoped to the current world. */
public final class ClientPalettePresets {
	private ClientPalettePresets() {}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Null until first access, then loaded once and kept for the session.
	 */
	private static Map<String, int[]> byWorld; // worldKey → palette
	/** True when an existing presets file could not be read, so it must not be overwritten. */
	private static boolean readFailed;

	private static Path file() {
		return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("meccha_chameleon_palettes.json");
	}

	private static Map<String, int[]> all() {
		if (byWorld == null) {
			byWorld = new HashMap<>();
			try {
				Path f = file();
				if (Files.exists(f)) {
					Map<String, int[]> loaded = GSON.fromJson(Files.readString(f), new TypeToken<Map<String, int[]>>() {}.getType());
					// A file that parses to null leaves the map empty.
					if (loaded != null) byWorld.putAll(loaded);
				}
			} catch (Exception e) {
				readFailed = true;
				QuavoNix.LOGGER.warn("[Meccha] Could not read palette presets: {}", e.toString());
			}
		}
		return byWorld;
	}

	/** Stable key for the current world/server: singleplayer level name, or the multiplayer server address. */
	private static String worldKey() {
		try {
			Minecraft mc = Minecraft.getInstance();
			// Multiplayer keys by server address, so the same server reached by another address
			// keeps separate presets.
			if (mc.getCurrentServer() != null && mc.getCurrentServer().ip != null) return "mp:" + mc.getCurrentServer().ip;
			// With no server info, or on any failure, the shared "default" key is used.
			if (mc.getSingleplayerServer() == null) return "default";
			return "sp:" + mc.getSingleplayerServer().getWorldData().getLevelName();
		} catch (Exception e) {
			return "default";
		}
	}

	/** Saved palette for the current world, or null if none. */
	public static int[] load() { return all().get(worldKey()); }

	/** Store the palette for the current world and write to disk, unless the existing file could not be read. */
	public static void save(int[] colors) {
		// Stores a copy, so later edits to the caller's array don't change the saved palette.
		all().put(worldKey(), colors.clone());
		if (readFailed) return;
		try {
			Path f = file();
			Files.createDirectories(f.getParent());
			// Rewrites the whole file with every world's presets.
			Files.writeString(f, GSON.toJson(byWorld));
		} catch (Exception e) {
			QuavoNix.LOGGER.warn("[Meccha] Could not write palette presets: {}", e.toString());
		}
	}
}
