// Stand-in for Minecraft's ModelPart: offset, rotation, scale, visibility, its cubes (box-UV polygons), named children and the pose it resets to.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;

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
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private float[] initialPose = new float[9];

    public ModelPart() { this(List.of(), Map.of()); }

    public ModelPart(Map<String, ModelPart> children) { this(List.of(), children); }

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = new LinkedHashMap<>(children);
        storeInitialPose();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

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

    /** Moves the pose to the part: its offset (in sixteenths of a block), rotation and scale. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) poseStack.scale(xScale, yScale, zScale);
    }

    /** Each cube of this part and its children, in the pose it is drawn in, with its path ("" for this part, "/name" below). */
    public void visit(PoseStack poseStack, Visitor visitor) { visit(poseStack, visitor, ""); }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        if (cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();
        for (int i = 0; i < cubes.size(); i++) visitor.visit(pose, path, i, cubes.get(i));
        for (Map.Entry<String, ModelPart> e : children.entrySet()) e.getValue().visit(poseStack, visitor, path + "/" + e.getKey());
        poseStack.popPose();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    /** A box with its six faces textured from the box layout at texU, texV of a textureWidth x textureHeight skin. */
    public static final class Cube {
        public final Polygon[] polygons;
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(int texU, int texV, float originX, float originY, float originZ, float dimX, float dimY, float dimZ,
                    float growX, float growY, float growZ, boolean mirror, float textureWidth, float textureHeight) {
            minX = originX;
            minY = originY;
            minZ = originZ;
            maxX = originX + dimX;
            maxY = originY + dimY;
            maxZ = originZ + dimZ;
            float x0 = originX - growX, y0 = originY - growY, z0 = originZ - growZ;
            float x1 = maxX + growX, y1 = maxY + growY, z1 = maxZ + growZ;
            if (mirror) {
                float t = x1;
                x1 = x0;
                x0 = t;
            }
            Vertex a = new Vertex(x0, y0, z0, 0, 0), b = new Vertex(x1, y0, z0, 0, 8);
            Vertex c = new Vertex(x1, y1, z0, 8, 8), d = new Vertex(x0, y1, z0, 8, 0);
            Vertex e = new Vertex(x0, y0, z1, 0, 0), f = new Vertex(x1, y0, z1, 0, 8);
            Vertex g = new Vertex(x1, y1, z1, 8, 8), h = new Vertex(x0, y1, z1, 8, 0);
            float u0 = texU, u1 = texU + dimZ, u2 = texU + dimZ + dimX, u22 = texU + dimZ + dimX + dimX;
            float u3 = texU + dimZ + dimX + dimZ, u4 = texU + dimZ + dimX + dimZ + dimX;
            float v0 = texV, v1 = texV + dimZ, v2 = texV + dimZ + dimY;
            float w = textureWidth, t = textureHeight;
            polygons = new Polygon[]{
                    Polygon.of(new Vertex[]{f, e, a, b}, u1, v0, u2, v1, w, t, mirror, Direction.DOWN),
                    Polygon.of(new Vertex[]{c, d, h, g}, u2, v1, u22, v0, w, t, mirror, Direction.UP),
                    Polygon.of(new Vertex[]{a, e, h, d}, u0, v1, u1, v2, w, t, mirror, Direction.WEST),
                    Polygon.of(new Vertex[]{b, a, d, c}, u1, v1, u2, v2, w, t, mirror, Direction.NORTH),
                    Polygon.of(new Vertex[]{f, b, c, g}, u2, v1, u3, v2, w, t, mirror, Direction.EAST),
                    Polygon.of(new Vertex[]{e, f, g, h}, u3, v1, u4, v2, w, t, mirror, Direction.SOUTH)};
        }
    }

    /** One face: its corners (texture coordinates 0..1 across the skin) and the direction it faces. */
    public record Polygon(Vertex[] vertices, Direction direction) {
        static Polygon of(Vertex[] v, float uA, float vA, float uB, float vB, float w, float h, boolean mirror, Direction dir) {
            Vertex[] out = {v[0].remap(uB / w, vA / h), v[1].remap(uA / w, vA / h), v[2].remap(uA / w, vB / h), v[3].remap(uB / w, vB / h)};
            if (mirror) out = new Vertex[]{out[3], out[2], out[1], out[0]};
            return new Polygon(out, dir);
        }
    }

    /** A corner in model units (sixteenths of a block) with its texture coordinates. */
    public record Vertex(float x, float y, float z, float u, float v) {
        public Vertex remap(float u, float v) { return new Vertex(x, y, z, u, v); }
        public float worldX() { return x / 16.0F; }
        public float worldY() { return y / 16.0F; }
        public float worldZ() { return z / 16.0F; }
    }
}
