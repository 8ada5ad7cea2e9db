package com.quavonix.mixin.client;

import com.quavonix.client.BodyPaintRenderData;
import com.quavonix.client.PoseRenderData;
import com.quavonix.client.TiltRenderData;
import com.quavonix.fabric.render.EntityRenderStateExtension;
import com.quavonix.pose.PoseDefs;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the player's lock tilt and the pose's whole-body tilt at the tail of
 * {@code setupRotations}.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

	/**
	 * This runs after the vanilla rotations, so each mulPose here composes onto the body yaw
	 * already on the stack.
	 */
	@Inject(method = "setupRotations", at = @At("TAIL"))
	private void meccha$lyingRotation(LivingEntityRenderState state, PoseStack poseStack, float bodyRot, float entityScale, CallbackInfo ci) {
		if (!(state instanceof AvatarRenderState avatar)) {
			return;
		}
		//the lock tilt applies whenever present, independent of any pose
		TiltRenderData lockTilt = EntityRenderStateExtension.get(avatar, BodyPaintRenderData.TILT_KEY);
		if (lockTilt != null) {
			// Values are in degrees. Pitch is applied before roll, and zero components are
			// skipped.
			if (lockTilt.pitch() != 0f) poseStack.mulPose(Axis.XP.rotationDegrees(lockTilt.pitch()));
			if (lockTilt.roll() != 0f) poseStack.mulPose(Axis.ZP.rotationDegrees(lockTilt.roll()));
		}
		PoseRenderData pose = EntityRenderStateExtension.get(avatar, BodyPaintRenderData.POSE_KEY);
		if (pose == null || !pose.posed()) {
			return;
		}
		int idx = pose.pose();

		// Tilt codes other than 0, 4 and 5 all fall through to lying flat.
		int tilt = PoseDefs.def(idx).tilt();
		if (tilt == 0) {
			return; //upright: no body move
		}
		if (tilt == 5) {
			//slight forward pitch
			poseStack.mulPose(Axis.XP.rotationDegrees(-28f));
			return;
		}
		if (tilt == 4) {
			//flip over and shift by the body height
			poseStack.mulPose(Axis.XP.rotationDegrees(180f));
			// The translate comes after the flip, so it moves along the flipped Y axis.
			poseStack.translate(0f, -1.8f, 0f);
			return;
		}
		//lie flat, shift by the pose's lie offset, and turn sideways for tilt 2
		poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
		// The shift is applied in the rotated frame, along the lying body's Y axis.
		poseStack.translate(0f, PoseDefs.def(idx).lieShift(), 0f);
		if (tilt == 2) {
			// This yaw comes after the pitch and shift, so it turns the body about its own lying
			// axis.
			poseStack.mulPose(Axis.YP.rotationDegrees(-90f));
		}
	}
}
