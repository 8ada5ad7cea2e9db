// Stand-in for Minecraft's BlockAndTintGetter: a world blocks are read from when their tint is worked out (the client's level is one).
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);
}
