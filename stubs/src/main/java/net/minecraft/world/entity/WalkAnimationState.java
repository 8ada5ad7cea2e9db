// Stand-in for Minecraft's WalkAnimationState: a living entity's walk cycle: how far its limbs have swung, and how fast they swing now.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public float speed() { return speed; }
    public float position() { return position; }
}
