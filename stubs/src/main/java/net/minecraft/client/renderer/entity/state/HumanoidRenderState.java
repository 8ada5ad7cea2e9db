// Stand-in for Minecraft's HumanoidRenderState: a humanoid's frame: crouching, swimming, the arm poses.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel;

public class HumanoidRenderState extends ArmedEntityRenderState {
    public boolean isCrouching;
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY;
}
