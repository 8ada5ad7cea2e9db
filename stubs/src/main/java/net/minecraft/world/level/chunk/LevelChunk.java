// Stand-in for Minecraft's LevelChunk: a 16-wide column of sections, bottom to top, read through its level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public int getMinY() { return level.getMinY(); }

    public LevelChunkSection[] getSections() {
        LevelChunkSection[] out = new LevelChunkSection[level.getHeight() >> 4];
        for (int i = 0; i < out.length; i++) out[i] = new LevelChunkSection(level, pos.x, i, pos.z);
        return out;
    }
}
