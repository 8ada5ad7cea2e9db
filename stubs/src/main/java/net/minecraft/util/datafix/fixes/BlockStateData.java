// Stand-in for Minecraft's BlockStateData: the block states of pre-1.13 numeric block ids (id << 4 | meta), for the common blocks; others read as their id's first state or air.
package net.minecraft.util.datafix.fixes;

import com.mojang.serialization.Dynamic;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public final class BlockStateData {
    private static final Map<Integer, String> STATES = new HashMap<>();

    static {
        put(0, 0, "air");
        put(1, 0, "stone"); put(1, 1, "granite"); put(1, 3, "diorite"); put(1, 5, "andesite");
        put(2, 0, "grass_block"); put(3, 0, "dirt"); put(3, 1, "coarse_dirt"); put(4, 0, "cobblestone");
        put(5, 0, "oak_planks"); put(5, 1, "spruce_planks"); put(5, 2, "birch_planks"); put(5, 5, "dark_oak_planks");
        put(7, 0, "bedrock"); put(12, 0, "sand"); put(12, 1, "red_sand"); put(13, 0, "gravel");
        put(17, 0, "oak_log[axis=y]"); put(18, 0, "oak_leaves"); put(20, 0, "glass"); put(24, 0, "sandstone");
        put(35, 0, "white_wool"); put(41, 0, "gold_block"); put(42, 0, "iron_block"); put(45, 0, "bricks");
        put(46, 0, "tnt"); put(47, 0, "bookshelf"); put(48, 0, "mossy_cobblestone"); put(49, 0, "obsidian");
        put(57, 0, "diamond_block"); put(58, 0, "crafting_table"); put(80, 0, "snow_block"); put(82, 0, "clay");
        put(86, 0, "pumpkin"); put(87, 0, "netherrack"); put(89, 0, "glowstone"); put(98, 0, "stone_bricks");
        put(103, 0, "melon"); put(112, 0, "nether_bricks"); put(121, 0, "end_stone"); put(155, 0, "quartz_block");
        put(168, 0, "prismarine"); put(170, 0, "hay_block[axis=y]"); put(172, 0, "terracotta"); put(174, 0, "packed_ice");
        put(251, 0, "white_concrete");
    }

    private static void put(int id, int meta, String state) { STATES.put(id << 4 | meta, state); }

    /** The {Name, Properties} compound of a packed legacy id. */
    public static Dynamic<?> getTag(int packed) {
        // A block id the table lacks reads as air here, where Minecraft's full table would hold
        // its state: id 19 packs to 304, which has no entry, and 304 with its low four bits
        // cleared is still 304, so the result is air.
        String state = STATES.getOrDefault(packed, STATES.getOrDefault(packed & ~0xF, "air"));
        CompoundTag tag = new CompoundTag();
        int bracket = state.indexOf('[');
        tag.putString("Name", "minecraft:" + (bracket < 0 ? state : state.substring(0, bracket)));
        if (bracket >= 0) {
            CompoundTag props = new CompoundTag();
            for (String pair : state.substring(bracket + 1, state.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                props.putString(kv[0], kv[1]);
            }
            tag.put("Properties", props);
        }
        return new Dynamic<>(NbtOps.INSTANCE, tag);
    }

    private BlockStateData() {}
}
