/*
 * Re-poses the player's humanoid model each frame through two hooks into setupAnim. The head hook
 * puts head scale, head position, limb offsets and part visibility back to their defaults. The
 * tail hook then overlays the render-state data on top of the vanilla animation, in priority
 * order: a prop hides everything; otherwise a block disguise shows only a scaled head; otherwise a
 * hidden-part mask and then a pose are applied. The only state shared between calls is the cached
 * rest-offset array, which the head hook fills on its first call and copies back on later calls.
 */
package com.quavonix.mixin.client;

import com.quavonix.client.BodyCanvasData;
import com.quavonix.client.BodyPaintRenderData;
import com.quavonix.client.PoseRenderData;
import com.quavonix.fabric.render.EntityRenderStateExtension;
import com.quavonix.paint.BodyPart;
import com.quavonix.pose.BlockShapes;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts the player's {@code HumanoidModel} parts in {@code setupAnim}: resets them at the head,
 * then at the tail applies the prop, block-disguise, hidden-part and pose data carried on the
 * render state through {@link EntityRenderStateExtension}.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

	@Shadow
	public ModelPart head;
	@Shadow
	public ModelPart body;
	@Shadow
	public ModelPart leftLeg;
	@Shadow
	public ModelPart rightLeg;
	@Shadow
	public ModelPart leftArm;
	@Shadow
	public ModelPart rightArm;
	@Shadow
	public ModelPart hat;

	/** Cached idle rest offsets (figure part translation) for a clean reset each frame. */
	@Unique
	private float[] meccha$baseOffsets;

	/**
	 * Visibility, head transforms and limb offsets written by the tail hook stay on the parts
	 * between frames, so this hook clears them before vanilla animation runs.
	 */
	@Inject(method = "setupAnim", at = @At("HEAD"))
	private void meccha$resetBlock(HumanoidRenderState state, CallbackInfo ci) {
		//only player render states are adjusted
		if (!(state instanceof AvatarRenderState)) {
			return;
		}
		//undo the block disguise's head transform
		head.xScale = 1f;
		head.yScale = 1f;
		head.zScale = 1f;
		// The head position is zeroed here because meccha$restoreOffsets covers only the body,
		// arms and legs, while the disguise and poses 19, 20, 21 and 23 move the head.
		head.x = 0f;
		head.y = 0f;
		head.z = 0f;
		head.visible = true;
		//undo the per-pose part translations
		meccha$restoreOffsets();
		//make every part visible again; the tail pass hides them as needed
		body.visible = true;
		leftArm.visible = true;
		rightArm.visible = true;
		leftLeg.visible = true;
		rightLeg.visible = true;
		//undo the disguise-hidden hat; it re-hides below when needed
		hat.visible = true;
	}

	/**
	 * This runs after vanilla has set the part rotations, so every assignment below overrides the
	 * vanilla animation for this frame.
	 */
	@Inject(method = "setupAnim", at = @At("TAIL"))
	private void meccha$applyPose(HumanoidRenderState state, CallbackInfo ci) {
		if (!(state instanceof AvatarRenderState avatar)) {
			return;
		}

		//the hat is hidden while a head canvas paints or the block disguise is active
		int headBit = 1 << BodyPart.HEAD.ordinal();
		BodyCanvasData headCanvas = EntityRenderStateExtension.get(avatar, BodyPaintRenderData.KEY);
		boolean canvasHeadOn = headCanvas != null && (headCanvas.enabledMask() & headBit) != 0;
		// Boolean.TRUE.equals counts a missing BLOCK_KEY entry (null) as no disguise.
		boolean blockDisguise = java.lang.Boolean.TRUE.equals(EntityRenderStateExtension.get(avatar, BodyPaintRenderData.BLOCK_KEY));
		//a prop hides the whole model
		Integer prop = EntityRenderStateExtension.get(avatar, BodyPaintRenderData.PROP_KEY);
		// A null or negative prop index means there is no prop. The return also skips the
		// disguise, hidden-mask and pose handling, so a prop takes priority over all of them.
		if (prop != null && prop >= 0) {
			hat.visible = false;
			head.visible = false;
			body.visible = false;
			leftArm.visible = false;
			rightArm.visible = false;
			leftLeg.visible = false;
			rightLeg.visible = false;
			return;
		}
		// The hat is set before the hidden mask is applied, so mask bit 1 can still hide it
		// afterwards.
		hat.visible = !canvasHeadOn && !blockDisguise;
		if (blockDisguise){
			//hide the body and limbs and show only the head, positioned and scaled into the block shape
			body.visible = false;
			leftArm.visible = false;
			rightArm.visible = false;
			leftLeg.visible = false;
			rightLeg.visible = false;
			head.visible = true;
			// Straightening clears the head's look rotation so the block shape stays axis-aligned.
			// Setting y to 24 lowers the head to where the feet would be.
			straighten(head);
			head.x = 0f;
			head.z = 0f;
			head.y = 24f;
			Integer s = EntityRenderStateExtension.get(avatar, BodyPaintRenderData.BLOCK_SHAPE_KEY);
			// A missing shape entry falls back to shape 0. The same XZ scale is used for width and
			// depth, so the footprint stays square.
			BlockShapes.Shape shape = BlockShapes.of(s == null ? 0 : s);
			head.xScale = shape.scaleXZ();
			head.yScale = shape.scaleY();
			head.zScale = shape.scaleXZ();
			return;
		}
		Integer hiddenIdx = EntityRenderStateExtension.get(avatar, BodyPaintRenderData.HIDDEN_KEY);
		// A mask of 0 would hide nothing, so the call is skipped.
		if (hiddenIdx != null && hiddenIdx != 0) {
			meccha$applyHidden(hiddenIdx);
		}
		PoseRenderData pd = EntityRenderStateExtension.get(avatar, BodyPaintRenderData.POSE_KEY);
		// No pose is drawn unless posed() is true and the index is not -1.
		if (pd == null || !pd.posed()) {
			return;
		}
		int idx = pd.pose();
		if (idx == -1) {
			return;
		}

		//poses apply their angles on a straightened rig; pose 3 keeps the limbs' own rotations
		straighten(head);
		// Pose 3 skips straightening the limbs and, in its case below, sets only the arms' xRot,
		// so the legs keep their vanilla rotations.
		boolean sneak = idx == 3;
		if (!sneak) {
			straighten(leftArm);
			straighten(rightArm);
			straighten(leftLeg);
			straighten(rightLeg);
		}

		// Angles are in radians, where 1.5708 is a quarter turn and 3.1416 a half turn. An index
		// with no case, such as 0 or 8, leaves the rig straightened only. Cases that move x, y or
		// z rely on the next frame's head hook to restore the offsets.
		switch (idx) {
			case 7 -> {
				leftArm.xRot = -1.4f;
				rightArm.xRot = -1.4f;
				leftLeg.xRot = -1.9f;
				rightLeg.xRot = -1.9f;
			}
			case 9 -> {
				leftLeg.xRot = 1.5708f;
				rightLeg.xRot = 1.5708f;
				leftArm.xRot = -0.15f;
				rightArm.xRot = -0.15f;
			}
			case 6 -> {
				leftArm.xRot = -2.9f;
				leftLeg.xRot = 0.3f;
				rightLeg.xRot = 0.3f;
			}
			case 12 -> {
				leftLeg.xRot = -1.5708f;
				rightLeg.xRot = -1.5708f;
				leftArm.xRot = 0.5f;
				rightArm.xRot = 0.5f;
			}
			case 13 -> {
				leftArm.xRot = -1.5708f;
				rightArm.xRot = -1.5708f;
				leftLeg.xRot = -1.5708f;
				rightLeg.xRot = -1.5708f;
				leftLeg.zRot = -0.22f;
				rightLeg.zRot = 0.22f;
			}
			case 14 -> {
				leftLeg.xRot = -1.9f;
				rightLeg.xRot = -1.9f;
				leftArm.xRot = -1.6f;
				leftArm.zRot = 0.35f;
				rightArm.xRot = -1.6f;
				rightArm.zRot = -0.35f;
			}
			case 4 -> {
				leftArm.zRot = -1.5708f;
				rightArm.zRot = 1.5708f;
			}
			case 15 -> {
				leftArm.zRot = -1.2f;
				rightArm.zRot = 1.2f;
				leftLeg.zRot = -0.25f;
				rightLeg.zRot = 0.25f;
			}
			case 16 -> {
				leftArm.xRot = 3.1416f;
				rightArm.xRot = 3.1416f;
				leftLeg.zRot = -0.15f;
				rightLeg.zRot = 0.15f;
			}
			case 2 -> {
				leftArm.zRot = -1.2f;
				rightArm.zRot = 1.2f;
				leftLeg.zRot = -0.25f;
				rightLeg.zRot = 0.25f;
			}
			case 17 -> {
				rightArm.xRot = -2.2f;
				rightArm.zRot = -0.9f;
				leftArm.xRot = -2.5f;
				leftArm.zRot = -1.0f;
				head.xRot = 0.5f;
				head.zRot = -0.25f;
			}
			case 5 -> {
				leftArm.xRot = -3.0f;
				leftArm.zRot = -0.25f;
				rightArm.xRot = -3.0f;
				rightArm.zRot = 0.25f;
			}
			case 3 -> {
				leftArm.xRot = -1.4f;
				rightArm.xRot = -1.4f;
			}
			case 10 -> {
				rightArm.xRot = -2.6f;
				rightArm.zRot = -0.45f;
				leftArm.xRot = 0.35f;
			}
			case 11 -> {
				rightArm.xRot = -1.5708f;
				leftArm.xRot = 0.35f;
			}
			case 20 -> {
				leftArm.x = 1.0f;
				rightArm.x = -1.0f;
				body.y = -12f;
				head.y = -12f;
			}
			case 23 -> {
				body.visible = false;
				leftArm.visible = false;
				rightArm.visible = false;
				leftLeg.visible = false;
				rightLeg.visible = false;
				head.y = 24f;
			}
			case 24 -> {
				leftArm.xRot = -1.5708f;
				leftArm.zRot = 1.35f;
				leftArm.z = -1.5f;
				rightArm.xRot = -1.5708f;
				rightArm.zRot = -1.35f;
			}
			case 25 -> {
				rightArm.xRot = -1.9f;
				rightArm.zRot = -0.95f;
				leftArm.zRot = 0.05f;
			}
			case 21 -> {
				head.x = 8f;
				head.y = 24f;
				head.z = -7f;
				head.yRot = 0.9f;
				body.x = -2f;
				body.y = 22f;
				body.z = 3f;
				body.xRot = 1.5708f;
				body.yRot = 0.35f;
				leftArm.x = 15f;
				leftArm.y = 22f;
				leftArm.z = 5f;
				leftArm.xRot = 1.5708f;
				leftArm.yRot = 1.15f;
				rightArm.x = -13f;
				rightArm.y = 22f;
				rightArm.z = -9f;
				rightArm.xRot = 1.5708f;
				rightArm.yRot = -0.55f;
				leftLeg.x = 3f;
				leftLeg.y = 22f;
				leftLeg.z = 14f;
				leftLeg.xRot = 1.5708f;
				leftLeg.yRot = 2.35f;
				rightLeg.x = -8f;
				rightLeg.y = 22f;
				rightLeg.z = -14f;
				rightLeg.xRot = 1.5708f;
				rightLeg.yRot = -2.1f;
			}
			case 1 -> {
				leftLeg.xRot = -1.5708f;
				rightLeg.xRot = -1.5708f;
			}
			case 18 -> {
				leftArm.xRot = 1.85f;
				leftArm.zRot = -0.18f;
				rightArm.xRot = 1.85f;
				rightArm.zRot = 0.18f;
				leftLeg.xRot = 0.75f;
				rightLeg.xRot = -0.95f;
				head.xRot = 0.45f;
			}
			case 19 -> {
				body.visible = false;
				head.y = 24f;
				head.z = -6f;
				rightArm.x = 0f;
				rightArm.y = 22f;
				rightArm.z = 0f;
				rightArm.xRot = 1.5708f;
				rightArm.yRot = -0.12f;
				leftArm.x = 0f;
				leftArm.y = 22f;
				leftArm.z = 12f;
				leftArm.xRot = 1.5708f;
				leftArm.yRot = 0.12f;
				rightLeg.x = 0f;
				rightLeg.y = 22f;
				rightLeg.z = 22f;
				rightLeg.xRot = 1.5708f;
				rightLeg.yRot = -0.12f;
				leftLeg.x = 0f;
				leftLeg.y = 22f;
				leftLeg.z = 34f;
				leftLeg.xRot = 1.5708f;
				leftLeg.yRot = 0.12f;
			}
			case 22 -> {
				leftArm.visible = false;
				rightArm.visible = false;
				leftLeg.visible = false;
				rightLeg.visible = false;
			}
			case 26 -> {
				rightArm.xRot = -2.35f;
				rightArm.zRot = -0.3f;
				head.xRot = 0.45f;
				leftArm.zRot = 0.05f;
			}
			case 27 -> {
				leftLeg.xRot = -1.5708f;
				rightLeg.xRot = -1.5708f;
				rightArm.xRot = -2.05f;
				rightArm.zRot = -0.25f;
				leftArm.xRot = -1.3f;
				leftArm.zRot = 0.2f;
				head.xRot = 0.3f;
			}
			case 28 -> {
				rightArm.zRot = -1.15f;
				rightArm.xRot = 0.35f;
				leftArm.zRot = 1.15f;
				leftArm.xRot = 0.35f;
			}
			case 29 -> {
				body.xRot = 1.05f;
				head.xRot = 0.35f;
				leftArm.xRot = 0.85f;
				rightArm.xRot = 0.85f;
				leftArm.y = 4f;
				rightArm.y = 4f;
			}
			default -> {
			}
		}
	}

	/** Caches the rest offsets once so per-frame reset is a clean copy-back. */
	@Unique
	private void meccha$restoreOffsets() {
		// The first call records the current offsets and returns without writing anything, because
		// there is nothing to restore yet. Every later call copies those recorded values back.
		if (meccha$baseOffsets == null) {
			// The layout is body, leftArm, rightArm, leftLeg, rightLeg, each as x, y, z. So part
			// k's y is at 3k+1; for example, leftArm.y is at index 4. The copy-back below must use
			// the same order.
			meccha$baseOffsets = new float[]{
				body.x, body.y, body.z,
				leftArm.x, leftArm.y, leftArm.z,
				rightArm.x, rightArm.y, rightArm.z,
				leftLeg.x, leftLeg.y, leftLeg.z,
				rightLeg.x, rightLeg.y, rightLeg.z
			};
			return;
		}
		float[] b = meccha$baseOffsets;
		body.x = b[0];
		body.y = b[1];
		body.z = b[2];
		leftArm.x = b[3];
		leftArm.y = b[4];
		leftArm.z = b[5];
		rightArm.x = b[6];
		rightArm.y = b[7];
		rightArm.z = b[8];
		leftLeg.x = b[9];
		leftLeg.y = b[10];
		leftLeg.z = b[11];
		rightLeg.x = b[12];
		rightLeg.y = b[13];
		rightLeg.z = b[14];
	}

	/** Zeroes a part's rotation. */
	private static void straighten(ModelPart part) {
		part.xRot = 0f;
		part.yRot = 0f;
		part.zRot = 0f;
	}

	/** Hides the parts in the entity hidden bitmask. */
	private void meccha$applyHidden(int mask) {
		// Bit 1 hides the head and hat, 2 the body, 4 the left arm, 8 the right arm, 0x10 the left
		// leg and 0x20 the right leg. For example, a mask of 0x0C hides both arms, and bits above
		// 0x20 have no effect.
		if ((mask & 1) != 0) {
			head.visible = false;
			hat.visible = false;
		}
		if ((mask & 2) != 0) {
			body.visible = false;
		}
		if ((mask & 4) != 0) {
			leftArm.visible = false;
		}
		if ((mask & 8) != 0) {
			rightArm.visible = false;
		}
		if ((mask & 0x10) != 0) {
			leftLeg.visible = false;
		}
		if ((mask & 0x20) != 0) {
			rightLeg.visible = false;
		}
	}
}
