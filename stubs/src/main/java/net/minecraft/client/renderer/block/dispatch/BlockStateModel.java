// Stand-in for Minecraft's BlockStateModel: a block state's model, made of parts (one full cube here).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface BlockStateModel {
    /** Adds this model's parts (the random source is the game's RandomSource). */
    void collectParts(Object random, List<BlockStateModelPart> parts);

    TextureAtlasSprite particleIcon();
}
