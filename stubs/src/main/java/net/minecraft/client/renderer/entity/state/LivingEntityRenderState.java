// Stand-in for Minecraft's LivingEntityRenderState: a living entity's frame: body and head turn, pitch, walk animation, scale.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float scale = 1.0F;
    public boolean isUpsideDown;
}
