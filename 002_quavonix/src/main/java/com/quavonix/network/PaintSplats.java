package com.quavonix.network;

import com.quavonix.platform.Services;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

/**
 * Server side of the paint splats: tells every client that tracks the impact's chunk to draw a
 * splat there ({@link PaintSplatPayload}, drawn by the client's splat renderer).
 */
public final class PaintSplats {

    /**
     * RGB of the splat: the red of the shotgun's beam (ShotgunItem's dust), so a wall shot leaves
     * paint in the colour of the shot.
     */
    private static final int COLOR = 0xFF3030;

    private PaintSplats() {}

    /** Sends a splat at {@code pos}, living {@code ttl} ticks, to the players tracking its chunk. */
    public static void broadcast(ServerLevel level, Vec3 pos, int ttl) {
        // Block coordinates shift right by 4 to give the chunk: x = -1 lies in chunk -1, not 0.
        ChunkPos chunk = new ChunkPos(Mth.floor(pos.x) >> 4, Mth.floor(pos.z) >> 4);
        // Coordinates are narrowed to float for the payload, as the brush does for its splashes.
        Services.PLATFORM.sendToClientsTrackingChunk(level, chunk,
                new PaintSplatPayload((float) pos.x, (float) pos.y, (float) pos.z, COLOR, ttl));
    }
}
