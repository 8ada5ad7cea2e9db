// Stand-in for Minecraft's HumanoidModel (the later game's): head, hat, body, arms, legs posed from a HumanoidRenderState.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.hat = head.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        float rad = (float) Math.PI / 180.0F;
        head.yRot = state.yRot * rad;
        head.xRot = state.xRot * rad;
        float walk = state.walkAnimationPos, speed = state.walkAnimationSpeed;
        rightArm.xRot = (float) Math.cos(walk * 0.6662F + (float) Math.PI) * 2.0F * speed * 0.5F;
        leftArm.xRot = (float) Math.cos(walk * 0.6662F) * 2.0F * speed * 0.5F;
        rightLeg.xRot = (float) Math.cos(walk * 0.6662F) * 1.4F * speed;
        leftLeg.xRot = (float) Math.cos(walk * 0.6662F + (float) Math.PI) * 1.4F * speed;
        // Only the bow pose and crouching change the arms here; the game also poses arms for the
        // other ArmPose values and for swinging, riding and swimming.
        if (state.rightArmPose == ArmPose.BOW_AND_ARROW) {
            rightArm.yRot = -0.1F + head.yRot;
            leftArm.yRot = 0.1F + head.yRot + 0.4F;
            rightArm.xRot = (float) (-Math.PI / 2) + head.xRot;
            leftArm.xRot = (float) (-Math.PI / 2) + head.xRot;
        }
        if (state.isCrouching) {
            body.xRot = 0.5F;
            rightArm.xRot += 0.4F;
            leftArm.xRot += 0.4F;
            rightLeg.z += 4.0F;
            leftLeg.z += 4.0F;
            head.y += 4.2F;
            body.y += 3.2F;
            leftArm.y += 3.2F;
            rightArm.y += 3.2F;
        }
    }

    /** How an arm is held. */
    public enum ArmPose {
        EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH
    }
}
