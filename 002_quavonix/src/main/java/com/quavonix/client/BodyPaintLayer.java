/*
 * Draws the player model a second time, over the normal skin, with a per-player canvas texture.
 * submit reads the canvas data attached to the render state, refreshes that player's texture and
 * poses a cached per-UUID model to the current animation. It then submits each enabled, visible
 * part. When BodyPaint asks for it, each submitted part's pose is recorded between beginCapture
 * and endCapture. The slim and hd flags, fixed at construction, choose the model layer, the data
 * key, the texture update call and the canvas size.
 */
package com.quavonix.client;

import com.quavonix.fabric.render.EntityRenderStateExtension;
import com.quavonix.paint.BodyPart;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/**
 * Paints player bodies by submitting the player model parts again, on top of the
 * normal skin, with the per-UUID {@link PlayerCanvasTextures} canvas texture.
 * Only enabled, visible parts are submitted.
 */
public class BodyPaintLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    private final boolean slim;
    private final boolean hd;
    /**
     * Canvas side length in pixels passed to capturePart: 128 for HD layers, 64 otherwise.
     */
    private final int canvasSize;
    /**
     * One baked model per player UUID, so each player's animation pose is set on its own model.
     */
    private final Map<UUID, PlayerModel> models = new HashMap<>();

    public BodyPaintLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent, boolean slim, boolean hd) {
        super(parent);
        this.slim = slim;
        this.hd = hd;
        this.canvasSize = hd ? 128 : 64;
    }

    private PlayerModel modelFor(UUID id) {
        // Bounds the cache. Once more than 64 entries are held, every model is dropped and rebaked
        // on demand: after the 65th distinct UUID is added, the next call clears all of them.
        if (models.size() > 64) models.clear();
        // Bakes the slim or wide player layer only the first time a UUID is seen.
        PlayerModel m = models.computeIfAbsent(id, k -> {
            ModelPart root = Minecraft.getInstance().getEntityModels()
                    .bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER);
            return new PlayerModel(root, slim);
        });
        return m;
    }

    @Override
    public void submit(PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector,
                       int packedLight, AvatarRenderState renderState, float yRot, float xRot) {
        BodyCanvasData d = (BodyCanvasData) EntityRenderStateExtension.get(renderState,
                hd ? BodyPaintRenderData.HD_KEY : BodyPaintRenderData.KEY);
        // Players with no canvas data, no enabled parts, or an invisible state get nothing
        // submitted, and their texture is not refreshed.
        if (d == null || d.enabledMask() == 0 || renderState.isInvisible) return;

        // Refreshes the texture from this frame's canvas and mask before it is bound to the render
        // type.
        Identifier canvasTex = hd
                ? PlayerCanvasTextures.updateHd(d.uuid(), d.canvas(), d.enabledMask())
                : PlayerCanvasTextures.update(d.uuid(), d.canvas(), d.enabledMask());
        // The z-offset type lets the overlay win over the coplanar skin, and cutout drops
        // transparent canvas pixels so the skin shows through.
        RenderType rt = RenderTypes.entityCutoutZOffset(canvasTex);

        PlayerModel model = modelFor(d.uuid());
        // Matches the copy to the player's current animation so the overlay lines up with the
        // visible body.
        model.setupAnim(renderState);

        // Capture is bracketed by begin and end, so only the parts submitted in this call are
        // recorded.
        boolean capturing = BodyPaint.shouldCapture(d.uuid(), hd);
        if (capturing) BodyPaint.beginCapture();

        // Submit each part via SubmitNodeCollector, capturing our own matrices when asked.
        submitPart(collector, model.head, BodyPart.HEAD, d, poseStack, rt, packedLight, capturing, canvasSize);
        submitPart(collector, model.body, BodyPart.BODY, d, poseStack, rt, packedLight, capturing, canvasSize);
        submitPart(collector, model.leftArm, BodyPart.LEFT_ARM, d, poseStack, rt, packedLight, capturing, canvasSize);
        submitPart(collector, model.rightArm, BodyPart.RIGHT_ARM, d, poseStack, rt, packedLight, capturing, canvasSize);
        submitLeg(collector, model.leftLeg, BodyPart.LEFT_LEG, BodyPart.LEFT_LEG_LOWER,
                d, poseStack, rt, packedLight, capturing, canvasSize);
        submitLeg(collector, model.rightLeg, BodyPart.RIGHT_LEG, BodyPart.RIGHT_LEG_LOWER,
                d, poseStack, rt, packedLight, capturing, canvasSize);

        if (capturing) BodyPaint.endCapture();
    }

    /**
     * Skips the part unless its bit is set in the mask and the model part is visible; pose capture
     * happens only after a successful submit.
     */
    private static void submitPart(net.minecraft.client.renderer.SubmitNodeCollector collector,
                                   ModelPart part, BodyPart bodyPart, BodyCanvasData d,
                                   PoseStack poseStack, RenderType rt, int light,
                                   boolean capture, int canvasSize) {
        if (!d.isPartEnabled(bodyPart.ordinal()) || !part.visible) return;
        collector.submitModelPart(part, poseStack, rt, light, OverlayTexture.NO_OVERLAY, (TextureAtlasSprite) null);
        if (capture) BodyPaint.capturePart(part, poseStack, canvasSize);
    }

    /**
     * One leg model part covers both the upper and lower bits, so the leg is drawn if either bit
     * is set. For example, a mask holding only LEFT_LEG_LOWER still submits the whole left leg.
     */
    private static void submitLeg(net.minecraft.client.renderer.SubmitNodeCollector collector,
                                  ModelPart part, BodyPart upper, BodyPart lower, BodyCanvasData d,
                                  PoseStack poseStack, RenderType rt, int light,
                                  boolean capture, int canvasSize) {
        if ((!d.isPartEnabled(upper.ordinal()) && !d.isPartEnabled(lower.ordinal())) || !part.visible) return;
        collector.submitModelPart(part, poseStack, rt, light, OverlayTexture.NO_OVERLAY, (TextureAtlasSprite) null);
        if (capture) BodyPaint.capturePart(part, poseStack, canvasSize);
    }

}
