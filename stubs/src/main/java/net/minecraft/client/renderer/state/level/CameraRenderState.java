// Stand-in for Minecraft's CameraRenderState: the camera of a frame, its position.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public boolean initialized;
    public Vec3 pos = Vec3.ZERO;
}
