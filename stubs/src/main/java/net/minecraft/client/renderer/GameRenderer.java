// Stand-in for Minecraft's GameRenderer: the main camera, the world projection and the light texture.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

public class GameRenderer {
    /** Twelve chunks of render distance, as blocks, times four. */
    private static final float DEPTH_FAR = 12 * 16 * 4;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera getMainCamera() { return mainCamera; }
    public LightTexture lightTexture() { return lightTexture; }

    public Matrix4f getProjectionMatrix(double fov) {
        return new Matrix4f().perspective((float) Math.toRadians(fov),
                (float) minecraft.getWindow().getWidth() / (float) minecraft.getWindow().getHeight(), 0.05F, DEPTH_FAR);
    }

    /** The field of view in degrees: 70, or the FOV option when asked for. */
    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? minecraft.options.fov().get().intValue() : 70.0;
    }
}
