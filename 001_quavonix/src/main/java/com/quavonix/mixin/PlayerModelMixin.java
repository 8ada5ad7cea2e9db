/*
 * Runs after the vanilla player model has animated its parts for a frame, and overwrites limb and
 * head rotations from the hider visual the client holds for that player's UUID. Players with no
 * entry keep the vanilla animation. The pose id selects fixed rotations in radians for four poses.
 * The frozen flag also zeroes the head rotation and, for STANDING, resets the limbs to a rest
 * position. Whenever any part was written, the outer skin-layer parts are copied from their base
 * parts so the overlay stays aligned with the body.
 */
package com.quavonix.mixin;

import com.quavonix.client.ClientGameState;
import com.quavonix.game.Pose;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side: applies the hider's chosen pose and freeze state to the model parts at the
 * TAIL of {@link PlayerModel#setupAnim}, so the rendered silhouette changes with the pose.
 */
@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {

    /**
     * Injecting at TAIL means these assignments replace whatever the vanilla animation set earlier
     * in setupAnim.
     */
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void quavonix$pose(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                       float ageInTicks, float netHeadYaw, float headPitch,
                                       CallbackInfo ci) {
        if (!(entity instanceof AbstractClientPlayer player)) return;
        ClientGameState.HiderVisual v = ClientGameState.visuals.get(player.getUUID());
        if (v == null) return;

        // To the compiler the mixin class is not a PlayerModel, so the cast goes through Object,
        // and the raw type sidesteps the unknown generic parameter.
        @SuppressWarnings({"unchecked", "rawtypes"})
        PlayerModel<?> m = (PlayerModel) (Object) this;
        Pose pose = Pose.byId(v.poseId());
        boolean frozen = v.frozen();
        // Records whether any part was written, so the overlay sync below only runs when needed;
        // the default branch clears it.
        boolean changed = true;

        switch (pose) {
            case T_POSE -> {
                m.rightArm.xRot = 0f;
                m.leftArm.xRot = 0f;
                // PI/2 radians is 90 degrees, which raises each arm straight out sideways, with
                // opposite signs mirroring left and right.
                m.rightArm.zRot = (float) (Math.PI / 2);
                m.leftArm.zRot = -(float) (Math.PI / 2);
            }
            case CURLED -> {
                // -2.3 radians (about -132 degrees) swings arms and legs forward together, with
                // mirrored 0.3 radian z rotations on the arms.
                float c = -2.3f;
                m.rightArm.xRot = c;
                m.leftArm.xRot = c;
                m.rightLeg.xRot = c;
                m.leftLeg.xRot = c;
                m.rightArm.zRot = 0.3f;
                m.leftArm.zRot = -0.3f;
            }
            case SITTING -> {
                // -1.4 radians (about -80 degrees) swings both legs forward to near horizontal,
                // with slight mirrored splay.
                m.rightLeg.xRot = -1.4f;
                m.leftLeg.xRot = -1.4f;
                m.rightLeg.zRot = 0.1f;
                m.leftLeg.zRot = -0.1f;
                m.rightArm.xRot = -0.3f;
                m.leftArm.xRot = -0.3f;
            }
            case LYING_FLAT -> {
                // Zeroing the swing keeps the arms and legs straight in line with the body; the
                // head and body keep their vanilla values.
                m.rightArm.xRot = 0f;
                m.leftArm.xRot = 0f;
                m.rightLeg.xRot = 0f;
                m.leftLeg.xRot = 0f;
            }
            // Any other pose, STANDING included, keeps the vanilla rotations unless the frozen
            // branch below writes them.
            default -> changed = false;
        }

        if (frozen) {
            // frozen hiders keep the head straight
            m.head.xRot = 0f;
            m.head.yRot = 0f;
            if (pose == Pose.STANDING) {
                // the pose branches above don't touch limbs for STANDING, so reset them
                // explicitly and apply the arms-down rest offset.
                m.rightArm.xRot = 0f;
                m.leftArm.xRot = 0f;
                m.rightArm.yRot = 0f;
                m.leftArm.yRot = 0f;
                m.rightArm.zRot = 0.05f;
                m.leftArm.zRot = -0.05f;
                m.rightLeg.xRot = 0f;
                m.leftLeg.xRot = 0f;
                m.rightLeg.yRot = 0f;
                m.leftLeg.yRot = 0f;
            }
            // The frozen branch always writes at least the head, so the overlay sync must run.
            changed = true;
        }

        // keep the outer skin layer parts in sync with the parts changed above
        if (changed) {
            // copyFrom copies rotation and position from each base part onto its overlay; without
            // it, the hat, jacket, sleeves and pants would keep the vanilla animation and separate
            // from the moved parts.
            m.hat.copyFrom(m.head);
            m.jacket.copyFrom(m.body);
            m.leftSleeve.copyFrom(m.leftArm);
            m.rightSleeve.copyFrom(m.rightArm);
            m.leftPants.copyFrom(m.leftLeg);
            m.rightPants.copyFrom(m.rightLeg);
        }
    }
}
