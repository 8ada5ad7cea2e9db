/*
 * Checks BodyClip on a bare server overworld with a stone column at x = 2, which gives one fully
 * hidden and one fully open spot. From each spot it then tries findValidPosition and snapToWall,
 * and it checks a body lying half into the floor.
 */
package com.quavonix.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** How much of a body sinks into blocks, and how a locked body is moved out of a wall or up to one. */
class BodyClipTest {
    /**
     * A server rooted in target/run; only its overworld is used.
     */
    private final ServerLevel level = new MinecraftServer(Path.of("target/run"), true).overworld();

    @Test
    void aBodyInAWallIsMovedOutAndOneBesideAWallSnapsToIt() {
        // Stone from y 64 to 66 at x = 2, z = 0, enough to cover the body at the spot used below.
        for (int y = 64; y <= 66; y++) level.setBlock(new BlockPos(2, y, 0), Blocks.STONE.defaultBlockState(), 3);
        Vec3 open = new Vec3(0.5, 64, 0.5);
        assertEquals(0.0, BodyClip.hiddenRatio(level, open, 0, -1));
        Vec3 inWall = new Vec3(2.5, 64, 0.5);
        assertEquals(1.0, BodyClip.hiddenRatio(level, inWall, 0, -1));

        Vec3 out = BodyClip.findValidPosition(level, inWall, 0, -1).orElseThrow();
        assertTrue(BodyClip.hiddenRatio(level, out, 0, -1) <= BodyClip.limit());
        assertEquals(open, BodyClip.findValidPosition(level, open, 0, -1).orElseThrow(), "a free spot stays put");

        // Starting from x 1.2, the body is moved toward the wall at x 2 but must stop short of it.
        Vec3 snapped = BodyClip.snapToWall(level, new Vec3(1.2, 64, 0.5), 0, -1);
        assertTrue(snapped.x > 1.2 && snapped.x < 2.0, "moved toward the wall, not into it: " + snapped);
        // Shifted 8 blocks west the spot is far from the wall, so snapToWall returns it unchanged,
        // which shifting back by 8 shows.
        assertEquals(open, BodyClip.snapToWall(level, open.add(-8, 0, 0), 0, -1).add(8, 0, 0), "no wall near: no move");
        // Called with 2 as the last argument, a body at y 63 counts as fully hidden.
        assertEquals(1.0, BodyClip.hiddenRatio(level, new Vec3(0.5, 63, 0.5), 0, 2), "lying in the floor");
    }
}
