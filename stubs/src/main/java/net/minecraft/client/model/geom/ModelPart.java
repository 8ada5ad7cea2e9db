// Stand-in for Minecraft's ModelPart: offset, rotation, scale, visibility, named children and the pose it resets to (no cubes).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final Map<String, ModelPart> children;
    private float[] initialPose = new float[9];

    public ModelPart() { this(Map.of()); }

    public ModelPart(Map<String, ModelPart> children) {
        this.children = new LinkedHashMap<>(children);
        storeInitialPose();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    /** The part's offset and rotation now become the ones resetPose returns to. */
    public void storeInitialPose() { initialPose = new float[]{x, y, z, xRot, yRot, zRot, xScale, yScale, zScale}; }

    /** Back to the initial pose, the children too. */
    public void resetPose() {
        x = initialPose[0];
        y = initialPose[1];
        z = initialPose[2];
        xRot = initialPose[3];
        yRot = initialPose[4];
        zRot = initialPose[5];
        xScale = initialPose[6];
        yScale = initialPose[7];
        zScale = initialPose[8];
        for (ModelPart child : children.values()) child.resetPose();
    }

    public void copyFrom(ModelPart other) {
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
        x = other.x;
        y = other.y;
        z = other.z;
    }
}
