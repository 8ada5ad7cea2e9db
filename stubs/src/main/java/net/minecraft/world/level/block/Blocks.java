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
    public static final Block HAY_BLOCK = register("hay_block", 0xFFA88B1B);
    public static final Block TERRACOTTA = register("terracotta", 0xFF985E43);
    public static final Block COARSE_DIRT = register("coarse_dirt", 0xFF77553B);
    public static final Block RED_SAND = register("red_sand", 0xFFBE6621);
    public static final Block MUD = register("mud", 0xFF3C3A3D);
    public static final Block MOSS_BLOCK = register("moss_block", 0xFF596E2D);
    public static final Block CLAY = register("clay", 0xFFA0A6B3);
    public static final Block BLUE_ICE = register("blue_ice", 0xFF74A8FD);
    public static final Block SMOOTH_STONE = register("smooth_stone", 0xFF9E9E9E);
    public static final Block ANDESITE = register("andesite", 0xFF888889);
    public static final Block GRANITE = register("granite", 0xFF956755);
    public static final Block DIORITE = register("diorite", 0xFFBCBCBD);
    public static final Block CALCITE = register("calcite", 0xFFDFE0DC);
    public static final Block TUFF = register("tuff", 0xFF6C6D66);
    public static final Block DEEPSLATE = register("deepslate", 0xFF505053);
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", 0xFF4D4D51);
    public static final Block SANDSTONE = register("sandstone", 0xFFD8CB9B);
    public static final Block PRISMARINE = register("prismarine", 0xFF63A39A);
    public static final Block NETHER_BRICKS = register("nether_bricks", 0xFF2C1519);
    public static final Block GLOWSTONE = register("glowstone", 0xFFAB8654);
    public static final Block END_STONE = register("end_stone", 0xFFDBDE9E);
    public static final Block QUARTZ_BLOCK = register("quartz_block", 0xFFEBE5DE);
    public static final Block DIAMOND_BLOCK = register("diamond_block", 0xFF62EDE4);
    public static final Block COPPER_BLOCK = register("copper_block", 0xFFC06C50);
    public static final Block AMETHYST_BLOCK = register("amethyst_block", 0xFF8662BF);
    public static final Block SPRUCE_PLANKS = register("spruce_planks", 0xFF725430);
    public static final Block BIRCH_PLANKS = register("birch_planks", 0xFFC0AF79);
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", 0xFF432B14);
    public static final Block CRAFTING_TABLE = register("crafting_table", 0xFF77593A);
    public static final Block WHITE_CONCRETE = register("white_concrete", 0xFFCFD5D6);
    public static final Block TNT = register("tnt", 0xFFDB4A3E);
    public static final Block GLASS = register("glass", 0x40D8F0F8);
    public static final Block NETHERITE_BLOCK = register("netherite_block", 0xFF423D3F);
    public static final Block PLAYER_HEAD = register("player_head", 0xFF6B4A34);
    public static final Block RED_BED = register("red_bed", 0xFF9E2B27);
    public static final Block OAK_DOOR = register("oak_door", 0xFF8C6D40);
    public static final Block WHITE_BED = register("white_bed", 0xFFE9ECEC);
    public static final Block LADDER = register("ladder", 0xFF7C6239);
    public static final Block VINE = register("vine", 0xFF3A5F0B);

    /**
     * Each entry is a plain Block made from its placeholder colour alone. Minecraft builds its
     * blocks from behaviour properties and uses subclasses for heads, beds, doors, ladders, vines
     * and others, so none of these has a special shape, block entity or behaviour here.
     */
    private static Block register(String id, int color) {
        return Registry.register(BuiltInRegistries.BLOCK, id, new Block(color));
    }

    private Blocks() {}
}
