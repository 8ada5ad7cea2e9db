/*
 * Reads run-length encoded 64×64 canvases from the bundled JSON into a name-keyed preset table,
 * then links block items to preset names, skipping presets that failed to load and blocks the
 * registry lacks. The lookup methods and the random starter pick read only these two maps, so they
 * return null or empty until load() has run. Calling load() again clears both maps and rebuilds
 * them from the resource.
 */
package com.quavonix.item;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavonix.QuavoNix;
import com.quavonix.paint.BodyCanvas;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;

/**
 * Pre-drawn base canvases per block material (grass, oak planks, bricks, …),
 * loaded from the bundled {@code armor_presets.json}, plus the mapping from
 * block items to those presets.
 */
public final class ArmorPresets {
    private ArmorPresets() {}

    private static final Gson GSON = new Gson();
    private static final Map<String, BodyCanvas> PRESETS = new HashMap<>();
    /** Block item → preset name (only loaded presets map). */
    private static final Map<Item, String> BLOCK_TO_PRESET = new HashMap<>();

    public static void load() {
        // Clearing both maps first makes a repeat load replace the previous contents instead of
        // merging with them.
        PRESETS.clear();
        BLOCK_TO_PRESET.clear();
        try (InputStream in = ArmorPresets.class.getResourceAsStream("/armor_presets.json")) {
            if (in == null) { QuavoNix.LOGGER.warn("[Meccha] armor_presets.json not found — no starter armors"); return; }
            JsonObject obj = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (String key : obj.keySet()) {
                // Each top-level key becomes a preset name; a value that is not an array throws,
                // and the catch below ends loading.
                PRESETS.put(key, new BodyCanvas(expandRle(obj.getAsJsonArray(key))));
            }
        } catch (Exception ex) {
            // On an error partway through, presets read before it stay in the table, but no block
            // gets mapped because this return skips all the map() calls.
            QuavoNix.LOGGER.warn("[Meccha] Could not load armor presets: {}", ex.toString());
            return;
        }

        // Block → preset (blocks absent on this loader/version are skipped).
        map("grass_block", "grass");
        map("oak_planks", "oak_planks");
        map("stone", "stone");
        map("cobblestone", "cobblestone");
        map("sand", "sand");
        map("oak_log", "oak_log");
        map("bricks", "bricks");
        map("stone_bricks", "stone_bricks");
        map("hay_block", "hay_block");
        map("pumpkin", "pumpkin");
        map("melon", "melon");
        map("terracotta", "terracotta");
        // Earth & stone family
        map("dirt", "dirt");
        map("coarse_dirt", "coarse_dirt");
        map("gravel", "gravel");
        map("red_sand", "red_sand");
        map("mud", "mud");
        map("moss_block", "moss_block");
        map("snow_block", "snow");
        map("clay", "clay");
        map("blue_ice", "blue_ice");
        map("smooth_stone", "smooth_stone");
        map("andesite", "andesite");
        map("granite", "granite");
        map("diorite", "diorite");
        map("calcite", "calcite");
        map("tuff", "tuff");
        map("deepslate", "deepslate");
        map("cobbled_deepslate", "cobbled_deepslate");
        map("mossy_cobblestone", "mossy_cobblestone");
        map("sandstone", "sandstone");
        // Whole-block materials
        map("obsidian", "obsidian");
        map("prismarine", "prismarine");
        map("netherrack", "netherrack");
        map("nether_bricks", "nether_bricks");
        map("glowstone", "glowstone");
        map("end_stone", "end_stone");
        map("quartz_block", "quartz_block");
        map("iron_block", "iron_block");
        map("gold_block", "gold_block");
        map("diamond_block", "diamond_block");
        map("copper_block", "copper_block");
        map("amethyst_block", "amethyst_block");
        // Wood planks (the rest)
        map("spruce_planks", "spruce_planks");
        map("birch_planks", "birch_planks");
        map("dark_oak_planks", "dark_oak_planks");
        map("bookshelf", "bookshelf");
        map("crafting_table", "crafting_table");
        map("white_wool", "white_wool");
        map("white_concrete", "white_concrete");
        map("tnt", "tnt");

        // The count logged is presets loaded, not blocks mapped.
        QuavoNix.LOGGER.info("[Meccha] Loaded {} armor presets", PRESETS.size());
    }

    private static void map(String blockId, String preset) {
        // This check guarantees every value in BLOCK_TO_PRESET names a preset that canvas() can
        // return.
        if (!PRESETS.containsKey(preset)) return;
        var block = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(blockId));
        // A null or air result is skipped, so the air item is never given a preset.
        if (block == null || block == Blocks.AIR) return;
        BLOCK_TO_PRESET.put(block.asItem(), preset);
    }

    /** The preset mapped to a block item, or null. */
    public static String presetFor(Item cooked) { return BLOCK_TO_PRESET.get(cooked); }

    /** Block items that have a preset. */
    public static java.util.Set<Item> presetBlocks() {
        // The returned set is a read-only view, so it reflects later reloads and callers cannot
        // add or remove blocks through it.
        return java.util.Collections.unmodifiableSet(BLOCK_TO_PRESET.keySet());
    }

    public static BodyCanvas canvas(String preset) { return PRESETS.get(preset); }

    /** Presets eligible as a random starter. */
    public static final String[] STARTER_PRESETS = {
            "grass", "oak_planks", "stone", "cobblestone", "sand", "oak_log", "bricks",
            "stone_bricks", "dirt", "gravel", "spruce_planks", "birch_planks",
            "dark_oak_planks", "smooth_stone", "andesite", "deepslate",
            "sandstone", "mossy_cobblestone", "terracotta", "hay_block"
    };

    /** A random starter preset name, or null if none loaded. */
    public static String randomStarterName(net.minecraft.util.RandomSource rng) {
        java.util.List<String> loaded = new java.util.ArrayList<>();
        for (String n : STARTER_PRESETS) if (PRESETS.containsKey(n)) loaded.add(n);
        // Only starter names whose preset loaded are candidates; for example, with 3 of the 20
        // loaded, nextInt(3) picks index 0, 1 or 2.
        return loaded.isEmpty() ? null : loaded.get(rng.nextInt(loaded.size()));
    }

    /** Expand a [count,color,count,color,…] run list into a fresh 64×64 array. */
    private static int[] expandRle(JsonArray rle) {
        // 4096 is 64×64; pixels not covered by any run stay 0.
        int[] p = new int[4096];
        int i = 0;
        // The loop stops once pairs run out or the array is full; a trailing count with no colour
        // is ignored.
        for (int k = 0; k + 1 < rle.size() && i < p.length; k += 2) {
            // Runs are clamped to the array end, and a negative count writes nothing. For example,
            // [10,a,5,b] fills indices 0–9 with a, 10–14 with b, and leaves the rest 0.
            int end = Math.min(p.length, i + rle.get(k).getAsInt());
            int v = rle.get(k + 1).getAsInt();
            while (i < end) p[i++] = v;
        }
        return p;
    }
}
