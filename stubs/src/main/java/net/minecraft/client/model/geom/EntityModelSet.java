// Stand-in for Minecraft's EntityModelSet: bakes a model layer into its tree of parts (the player's boxes, offsets and 64x64 skin layout, as the game's).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        // Only the two player layers bake here and any other layer throws, whereas the game bakes
        // every layer it has registered.
        boolean slim = layer.equals(ModelLayers.PLAYER_SLIM);
        if (!slim && !layer.equals(ModelLayers.PLAYER)) throw new IllegalArgumentException("No model for layer " + layer);
        float armW = slim ? 3.0F : 4.0F, armY = slim ? 2.5F : 2.0F;
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0.0F, 0.0F, box(0, 0, -4, -8, -4, 8, 8, 8, 0.0F), "hat", box(32, 0, -4, -8, -4, 8, 8, 8, 0.5F)));
        parts.put("body", part(0.0F, 0.0F, box(16, 16, -4, 0, -2, 8, 12, 4, 0.0F), "jacket", box(16, 32, -4, 0, -2, 8, 12, 4, 0.25F)));
        parts.put("right_arm", part(-5.0F, armY, box(40, 16, slim ? -2 : -3, -2, -2, armW, 12, 4, 0.0F),
                "right_sleeve", box(40, 32, slim ? -2 : -3, -2, -2, armW, 12, 4, 0.25F)));
        parts.put("left_arm", part(5.0F, armY, box(32, 48, -1, -2, -2, armW, 12, 4, 0.0F),
                "left_sleeve", box(48, 48, -1, -2, -2, armW, 12, 4, 0.25F)));
        parts.put("right_leg", part(-1.9F, 12.0F, box(0, 16, -2, 0, -2, 4, 12, 4, 0.0F), "right_pants", box(0, 32, -2, 0, -2, 4, 12, 4, 0.25F)));
        parts.put("left_leg", part(1.9F, 12.0F, box(16, 48, -2, 0, -2, 4, 12, 4, 0.0F), "left_pants", box(0, 48, -2, 0, -2, 4, 12, 4, 0.25F)));
        return new ModelPart(parts);
    }

    private static ModelPart.Cube box(int u, int v, float x, float y, float z, float w, float h, float d, float grow) {
        return new ModelPart.Cube(u, v, x, y, z, w, h, d, grow, grow, grow, false, 64.0F, 64.0F);
    }

    /** A part at x, y with its box and its outer layer as its only child. */
    private static ModelPart part(float x, float y, ModelPart.Cube cube, String layer, ModelPart.Cube layerCube) {
        ModelPart p = new ModelPart(List.of(cube), Map.of(layer, new ModelPart(List.of(layerCube), Map.of())));
        p.x = x;
        p.y = y;
        p.storeInitialPose();
        return p;
    }
}
