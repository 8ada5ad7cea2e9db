// Stand-in for Minecraft 1.21.1's PlayerModel<T> (with the humanoid parts): the parts and their walk animation.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike the game's PlayerModel, this class does not extend HumanoidModel, and its parts are new
 * empty ModelParts rather than parts baked from a layer.
 */
public class PlayerModel<T extends LivingEntity> {
    public final ModelPart head = new ModelPart();
    public final ModelPart hat = new ModelPart();
    public final ModelPart body = new ModelPart();
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();
    public final ModelPart rightLeg = new ModelPart();
    public final ModelPart leftLeg = new ModelPart();
    public final ModelPart leftSleeve = new ModelPart();
    public final ModelPart rightSleeve = new ModelPart();
    public final ModelPart leftPants = new ModelPart();
    public final ModelPart rightPants = new ModelPart();
    public final ModelPart jacket = new ModelPart();

    /** Head follows the look; arms and legs swing with the walk; the outer layer copies the parts under it. */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The entity and ageInTicks are ignored, so this stub has no idle arm bob, crouch or
        // attack swing.
        head.yRot = netHeadYaw * ((float) Math.PI / 180.0F);
        head.xRot = headPitch * ((float) Math.PI / 180.0F);
        body.yRot = 0.0F;
        rightArm.xRot = (float) Math.cos(limbSwing * 0.6662F + (float) Math.PI) * 2.0F * limbSwingAmount * 0.5F;
        leftArm.xRot = (float) Math.cos(limbSwing * 0.6662F) * 2.0F * limbSwingAmount * 0.5F;
        rightArm.zRot = 0.0F;
        leftArm.zRot = 0.0F;
        rightLeg.xRot = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        leftLeg.xRot = (float) Math.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
        rightLeg.yRot = 0.0F;
        leftLeg.yRot = 0.0F;
        rightLeg.zRot = 0.0F;
        leftLeg.zRot = 0.0F;
        hat.copyFrom(head);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        jacket.copyFrom(body);
    }
}
