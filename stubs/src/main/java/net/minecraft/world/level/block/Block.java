// Stand-in for Minecraft's Block: a block type with one default state and a base colour for its placeholder texture.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final int color;
    private final BlockState defaultState;

    public Block(int color) {
        this.color = color;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }

    /** Opaque ARGB colour of the block, used where its texture is missing. */
    public int baseColor() { return color; }

    public String getDescriptionId() { return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block"); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
