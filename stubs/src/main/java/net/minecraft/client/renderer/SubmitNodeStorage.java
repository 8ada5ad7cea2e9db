// Stand-in for Minecraft's SubmitNodeStorage: a frame's collector: keeps a line per node (custom geometry run, vertices counted), draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<String> nodes = new ArrayList<>();

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords,
                                TextureAtlasSprite sprite) {
        nodes.add("model part " + renderType + (part.visible ? "" : " (hidden)"));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // This stub runs the geometry renderer at once and only counts the vertices it writes; the
        // game keeps the renderer in the node and calls it later, when the frame's nodes are
        // drawn.
        int[] vertices = {0};
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { vertices[0]++; return this; }
            @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        });
        nodes.add("custom geometry " + renderType + ", " + vertices[0] + " vertices");
    }

    @Override
    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState state) {
        nodes.add("moving block " + state.blockState);
    }

    /** What was submitted since the last clear, in order. */
    public List<String> nodes() { return nodes; }
}
