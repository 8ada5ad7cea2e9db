// Stand-in for Minecraft's ModelManager: the baked models, here the block state models.
package net.minecraft.client.resources.model;

import net.minecraft.client.Minecraft;

public class ModelManager {
    private final BlockStateModelSet blockStateModelSet;

    public ModelManager(Minecraft minecraft) { this.blockStateModelSet = new BlockStateModelSet(minecraft); }

    public BlockStateModelSet getBlockStateModelSet() { return blockStateModelSet; }
}
