// Stand-in for Minecraft's BlockState (one state per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block == Blocks.AIR; }

    /** The seed a block's model variants are picked with at that position. */
    public long getSeed(BlockPos pos) {
        long seed = (pos.getX() * 3129871L) ^ pos.getZ() * 116129781L ^ pos.getY();
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }

    /** Whether the face is a full solid side (every block but air is a full cube here). */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return !isAir(); }

    @Override public String toString() { return block.toString(); }
}
