// Stand-in for Minecraft's BlockStateModel: a block state's model, made of parts (one full cube here, so the random source is not read).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface BlockStateModel {
    /** Adds this model's parts (a weighted model picks them with the random source). */
    void collectParts(RandomSource random, List<BlockStateModelPart> parts);

    TextureAtlasSprite particleIcon();
}
