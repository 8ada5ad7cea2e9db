// Stand-in for Minecraft's BlockStateModelPart: one part of a block model, its quads by face (null: the quads on no face).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    List<BakedQuad> getQuads(Direction direction);
}
