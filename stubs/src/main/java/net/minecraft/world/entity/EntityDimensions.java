// Stand-in for Minecraft's EntityDimensions: a width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/**
 * Holds a width, height, eye height and fixed flag; unlike Minecraft's record, this stub carries
 * no attachment points.
 */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    public static EntityDimensions fixed(float width, float height) { return new EntityDimensions(width, height, height * 0.85F, true); }
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F, false); }

    public EntityDimensions scale(float factor) { return scale(factor, factor); }

    public EntityDimensions scale(float w, float h) {
        return fixed || w == 1.0F && h == 1.0F ? this : new EntityDimensions(width * w, height * h, eyeHeight * h, false);
    }

    public EntityDimensions withEyeHeight(float eye) { return new EntityDimensions(width, height, eye, fixed); }

    public AABB makeBoundingBox(double x, double y, double z) {
        double r = width / 2.0;
        return new AABB(x - r, y, z - r, x + r, y + height, z + r);
    }

    public AABB makeBoundingBox(net.minecraft.world.phys.Vec3 pos) { return makeBoundingBox(pos.x, pos.y, pos.z); }
}
