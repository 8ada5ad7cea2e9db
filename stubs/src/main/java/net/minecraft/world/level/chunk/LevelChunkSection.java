// Stand-in for Minecraft's LevelChunkSection: a 16x16x16 cube of a chunk, read through its level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final int chunkX, sectionY, chunkZ;

    public LevelChunkSection(Level level, int chunkX, int sectionY, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.sectionY = sectionY;
        this.chunkZ = chunkZ;
    }

    /** The block at local coordinates 0..15. */
    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(new BlockPos((chunkX << 4) + x, level.getMinY() + (sectionY << 4) + y, (chunkZ << 4) + z));
    }

    public boolean hasOnlyAir() { return level.sectionHasOnlyAir(chunkX, sectionY, chunkZ); }
}
