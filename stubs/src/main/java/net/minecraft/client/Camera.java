// Stand-in for Minecraft's Camera: the entity it follows, its position (getPosition / position) and look, up and left vectors.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final Vector3f FORWARDS = new Vector3f(0.0F, 0.0F, -1.0F);
    private static final Vector3f UP = new Vector3f(0.0F, 1.0F, 0.0F);
    private static final Vector3f LEFT = new Vector3f(-1.0F, 0.0F, 0.0F);

    private Vec3 position = Vec3.ZERO;
    private Level level;
    private Entity entity;
    private boolean detached;
    private boolean mirrored;
    private final Vector3f forwards = new Vector3f(FORWARDS);
    private final Vector3f up = new Vector3f(UP);
    private final Vector3f left = new Vector3f(LEFT);
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;

    /**
     * Places the camera at the entity's eyes, looking its way; a detached (third person) camera is then moved
     * 4 blocks back, or less where a block is in the way, and turned round when mirrored.
     */
    public void setup(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        this.mirrored = mirrored;
        alignWithEntity(partialTick);
    }

    /** Follows the entity setup was given: its eyes, its look, then the detached camera's step back. */
    public void alignWithEntity(float partialTicks) {
        Vec3 eyes = entity.getEyePosition();
        setPosition(eyes.x, eyes.y, eyes.z);
        setRotation(entity.getYRot(), entity.getXRot());
        if (detached) {
            if (mirrored) setRotation(yRot + 180.0F, -xRot);
            Vec3 back = position.subtract(new Vec3(forwards.x(), forwards.y(), forwards.z()).scale(4.0));
            HitResult hit = level.clip(new ClipContext(position, back, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            double distance = hit.getType() == HitResult.Type.MISS ? 4.0 : Math.max(0.0, hit.getLocation().distanceTo(position) - 0.1);
            setPosition(position.subtract(new Vec3(forwards.x(), forwards.y(), forwards.z()).scale(distance)));
        }
    }

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }

    protected void setPosition(Vec3 position) { this.position = position; }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180.0F), -xRot * ((float) Math.PI / 180.0F), 0.0F);
        FORWARDS.rotate(rotation, forwards);
        UP.rotate(rotation, up);
        LEFT.rotate(rotation, left);
    }

    public Vec3 getPosition() { return position; }
    public Vec3 position() { return position; }
    public Vector3f getLookVector() { return forwards; }
    public Vector3f getUpVector() { return up; }
    public Vector3f getLeftVector() { return left; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
