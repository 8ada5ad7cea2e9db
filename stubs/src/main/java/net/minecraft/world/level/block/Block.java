// Stand-in for Minecraft's Block: a block type, its states (interned by property values) and a base colour for its placeholder texture.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    /** The item of each block that has one (filled as Items registers block items). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int color;
    private final BlockState defaultState;
    private final Map<Map<String, String>, BlockState> states = new HashMap<>();

    public Block(int color) {
        this.color = color;
        this.defaultState = new BlockState(this);
        states.put(Map.of(), defaultState);
    }

    public BlockState defaultBlockState() { return defaultState; }

    /** The state with these property values (none: the default state). */
    public synchronized BlockState withPropertyValues(Map<String, String> values) {
        Map<String, String> key = Map.copyOf(new TreeMap<>(values));
        return states.computeIfAbsent(key, k -> new BlockState(this, k));
    }

    /** Opaque ARGB colour of the block, used where its texture is missing. */
    public int baseColor() { return color; }

    /** No stand-in block keeps a block entity. */
    public boolean hasBlockEntity() { return false; }

    @Override public Item asItem() { return BY_BLOCK.getOrDefault(this, Items.AIR); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
