// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in name.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
    public static final Block AIR = register("air", 0x00000000);
    public static final Block STONE = register("stone", 0xFF7F7F7F);
    public static final Block GRASS_BLOCK = register("grass_block", 0xFF5D9B3A);
    public static final Block DIRT = register("dirt", 0xFF8B5E3C);
    public static final Block COBBLESTONE = register("cobblestone", 0xFF6E6E6E);
    public static final Block OAK_PLANKS = register("oak_planks", 0xFFA2824E);
    public static final Block OAK_LOG = register("oak_log", 0xFF6B5130);
    public static final Block SAND = register("sand", 0xFFDBD3A0);
    public static final Block GRAVEL = register("gravel", 0xFF837F7E);
    public static final Block BRICKS = register("bricks", 0xFF966253);
    public static final Block STONE_BRICKS = register("stone_bricks", 0xFF7A7A7A);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", 0xFF6E7D5B);
    public static final Block NETHERRACK = register("netherrack", 0xFF6F3535);
    public static final Block OAK_LEAVES = register("oak_leaves", 0xFF4A7A2A);
    public static final Block WHITE_WOOL = register("white_wool", 0xFFE9ECEC);
    public static final Block IRON_BLOCK = register("iron_block", 0xFFDCDCDC);
    public static final Block GOLD_BLOCK = register("gold_block", 0xFFF6D03D);
    public static final Block OBSIDIAN = register("obsidian", 0xFF0F0A18);
    public static final Block SNOW_BLOCK = register("snow_block", 0xFFF8FEFE);
    public static final Block BOOKSHELF = register("bookshelf", 0xFF75603F);
    public static final Block MELON = register("melon", 0xFF6F9A1E);
    public static final Block PUMPKIN = register("pumpkin", 0xFFC6761D);
    public static final Block BEDROCK = register("bedrock", 0xFF555555);

    private static Block register(String id, int color) {
        return Registry.register(BuiltInRegistries.BLOCK, id, new Block(color));
    }

    private Blocks() {}
}
