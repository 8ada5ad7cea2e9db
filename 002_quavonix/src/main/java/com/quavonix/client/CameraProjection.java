package com.quavonix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * A per-frame snapshot of the local player's camera, able to project any world
 * point to GUI-pixel coordinates.
 *
 * <p>It depends only on the player's view vectors and the FOV option.
 */
public final class CameraProjection {
    private final Vec3 fwd;
    private final Vec3 right;
    private final Vec3 up;
    private final double tanH;
    private final double tanV;
    private final int width;
    private final int height;

    private CameraProjection(Vec3 fwd, Vec3 right, Vec3 up, double tanH, double tanV, int w, int h) {
        this.fwd = fwd;
        this.right = right;
        this.up = up;
        this.tanH = tanH;
        this.tanV = tanV;
        this.width = w;
        this.height = h;
    }

    /** Captures the current camera, or {@code null} if there is no player. */
    public static CameraProjection of(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return null;
        }
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        Vec3 fwd = player.getViewVector(partialTick).normalize();
        // fwd x worldUp gives the right-hand direction. Example: facing +Z, (0,0,1) x (0,1,0) =
        // (-1,0,0).
        Vec3 right = fwd.cross(new Vec3(0, 1D, 0));
        // When looking almost straight up or down, the cross product shrinks toward zero and
        // cannot be normalized reliably.
        if (right.lengthSqr() < 1.0E-6D) {
            // Looking straight up/down - derive an horizontal right from yaw.
            double yaw = Math.toRadians(player.getViewYRot(partialTick));
            // Yaw 0 gives (-1,0,0), the same result as the cross product for a player facing +Z.
            right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        } else {
            right = right.normalize();
        }
        // right x fwd gives the camera's up vector.
        Vec3 up = right.cross(fwd).normalize();
        // The FOV option is treated as the vertical angle in degrees.
        double fov = Math.toRadians(mc.options.fov().get());
        double tanV = Math.tan(fov / 2D);
        // Example: FOV 70 gives tanV of about 0.700. On a 480x270 GUI, tanH is about 1.245.
        double tanH = tanV * w / h; // square pixels on screen
        return new CameraProjection(fwd, right, up, tanH, tanV, w, h);
    }

    /**
     * Projects a world point to GUI pixels, writing {@code [x, y]} into {@code out}
     * (allocation-free). @return {@code false} if the
     * point is behind the camera. */
    public boolean project(double x, double y, double z, double[] out) {
        // No camera position is subtracted here, so callers must pass the point relative to the
        // camera.
        double vz = x * fwd.x + y * fwd.y + z * fwd.z;
        // The 0.01 near cutoff keeps the division below away from near-zero depth.
        if (vz <= 0.01D) {
            return false;
        }
        double vx = x * right.x + y * right.y + z * right.z;
        double vy = x * up.x + y * up.y + z * up.z;
        // vx/vz equal to tanH maps to the right edge (x = width), and 0 maps to the centre. Y is
        // flipped because GUI y grows downward.
        out[0] = (0.5D + (vx / vz) / tanH * 0.5D) * width;
        out[1] = (0.5D - (vy / vz) / tanV * 0.5D) * height;
        return true;
    }

    /** {@link #project(double, double, double, double[])} for a {@link Vec3}. */
    public boolean project(Vec3 v, double[] out) {
        return project(v.x, v.y, v.z, out);
    }

    /** The camera-depth of a world point (positive = in front). */
    public double depth(double x, double y, double z) {
        return x * fwd.x + y * fwd.y + z * fwd.z;
    }

    /** Whether a surface with this outward normal faces the camera (back-face cull). */
    public boolean facesCamera(Vec3 outwardNormal) {
        // An edge-on surface (dot product of 0) counts as not facing the camera.
        return outwardNormal.dot(fwd) < 0D;
    }
}
