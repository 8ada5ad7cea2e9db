// Stand-in for Minecraft's EntityModelSet: bakes a model layer into its tree of parts (the player's, where the game puts them).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (!layer.equals(ModelLayers.PLAYER) && !layer.equals(ModelLayers.PLAYER_SLIM)) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        float armY = layer.equals(ModelLayers.PLAYER_SLIM) ? 2.5F : 2.0F;
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part("hat", 0.0F, 0.0F));
        parts.put("body", part("jacket", 0.0F, 0.0F));
        parts.put("right_arm", part("right_sleeve", -5.0F, armY));
        parts.put("left_arm", part("left_sleeve", 5.0F, armY));
        parts.put("right_leg", part("right_pants", -1.9F, 12.0F));
        parts.put("left_leg", part("left_pants", 1.9F, 12.0F));
        return new ModelPart(parts);
    }

    /** A part at x, y with its outer layer as its only child. */
    private static ModelPart part(String layer, float x, float y) {
        ModelPart p = new ModelPart(Map.of(layer, new ModelPart()));
        p.x = x;
        p.y = y;
        p.storeInitialPose();
        return p;
    }
}
