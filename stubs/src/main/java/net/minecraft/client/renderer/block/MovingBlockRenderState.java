// Stand-in for Minecraft's MovingBlockRenderState: a block drawn away from its place in the world (pistons, falling blocks, previews).
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.block.state.BlockState;

public class MovingBlockRenderState {
    public BlockState blockState;
}
