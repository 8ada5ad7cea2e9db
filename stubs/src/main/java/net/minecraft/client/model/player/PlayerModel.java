// Stand-in for Minecraft's PlayerModel (the later game's, client.model.player): humanoid parts plus the skin's outer layers.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;
    public final ModelPart jacket;
    public final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.leftSleeve = leftArm.getChild("left_sleeve");
        this.rightSleeve = rightArm.getChild("right_sleeve");
        this.leftPants = leftLeg.getChild("left_pants");
        this.rightPants = rightLeg.getChild("right_pants");
        this.jacket = body.getChild("jacket");
    }

    @Override
    public void setupAnim(AvatarRenderState state) {
        boolean bodyShown = !state.isSpectator;
        body.visible = bodyShown;
        leftArm.visible = bodyShown;
        rightArm.visible = bodyShown;
        leftLeg.visible = bodyShown;
        rightLeg.visible = bodyShown;
        hat.visible = state.showHat;
        jacket.visible = state.showJacket;
        leftPants.visible = state.showLeftPants;
        rightPants.visible = state.showRightPants;
        leftSleeve.visible = state.showLeftSleeve;
        rightSleeve.visible = state.showRightSleeve;
        super.setupAnim(state);
    }
}
