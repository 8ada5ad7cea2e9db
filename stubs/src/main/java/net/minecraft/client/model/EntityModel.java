// Stand-in for Minecraft's EntityModel (the later game's, posed from a render state): a tree of parts that setupAnim first returns to its initial pose.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<S extends EntityRenderState> {
    protected final ModelPart root;

    protected EntityModel(ModelPart root) { this.root = root; }

    public ModelPart root() { return root; }

    /** Poses the parts for the frame; this base only resets them. */
    public void setupAnim(S state) { root.resetPose(); }
}
