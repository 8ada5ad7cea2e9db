// Stand-in for Minecraft's WalkAnimationState: a living entity's walk cycle: how far its limbs have swung, and how fast they swing now.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void setSpeed(float speed) { this.speed = speed; }

    /** One tick: the speed eases toward the target and the limbs swing on. */
    public void update(float targetSpeed, float factor, float positionScale) {
        speedOld = speed;
        speed += (targetSpeed - speed) * factor;
        position += speed * positionScale;
    }

    public void stop() {
        speedOld = 0.0F;
        speed = 0.0F;
        position = 0.0F;
    }

    public float speed() { return speed; }
    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
    public float position() { return position; }
    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
