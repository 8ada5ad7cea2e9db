package com.quavonix.mixin.client;

import com.quavonix.client.QuavoNixClient;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fills the avatar render state with the paint, pose, tilt, block and prop data once vanilla has
 * filled it, on both loaders, and sinks a posed model by its pose's floor offset where it is placed.
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

	/** At the tail, after vanilla's held items and crouch, which the disguises clear again. */
	@Inject(method = "extractRenderState(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
			at = @At("TAIL"))
	private void meccha$applyRenderState(AbstractClientPlayer player, AvatarRenderState state, float partialTick, CallbackInfo ci) {
		QuavoNixClient.applyRenderState(player, state);
	}

	/** The offset is taken before the model is scaled, and floorOffset is already scaled with the model. */
	@Inject(method = "getRenderOffset", at = @At("RETURN"), cancellable = true)
	private void meccha$floorOffset(AvatarRenderState state, CallbackInfoReturnable<Vec3> cir) {
		cir.setReturnValue(cir.getReturnValue().add(0, -QuavoNixClient.floorOffset(state), 0));
	}
}
