// Stand-in for Minecraft's PlayerModelType: the two player model shapes, wide arms and slim arms.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM,
    WIDE
}
