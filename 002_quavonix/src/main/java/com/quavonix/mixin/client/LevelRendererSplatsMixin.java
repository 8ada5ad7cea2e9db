package com.quavonix.mixin.client;

import com.quavonix.client.ClientPaintSplats;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Paint splatter, submitted at the tail of {@code submitEntities} through the node collector.
 *  Soft-required: without it no paint is shown. */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererSplatsMixin {

    /**
     * With require = 0, a missing target does not stop the game from loading. Splats then simply
     * never render.
     */
    @Inject(method = "submitEntities", at = @At("TAIL"), require = 0)
    private void meccha$submitSplats(PoseStack poseStack, LevelRenderState levelRenderState,
                                     SubmitNodeCollector output, CallbackInfo ci) {
        // The camera position is passed so splats can be placed relative to the view.
        ClientPaintSplats.submit(poseStack, levelRenderState.cameraRenderState.pos, output);
    }
}
