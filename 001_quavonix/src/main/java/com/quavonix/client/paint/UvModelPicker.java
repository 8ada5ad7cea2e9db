package com.quavonix.client.paint;

import com.quavonix.QuavoNix;
import com.quavonix.client.gui.ColorUtil;
import com.quavonix.game.SkinData;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import java.nio.ByteBuffer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Mouse-over UV-to-texel picking.
 *
 * The player is rendered into an offscreen target with a flat "UV texture" in which
 * every skin texel encodes its own coordinate: red = x, green = y (both scaled to
 * 0..255), blue = 255. The single pixel under the cursor is then read back and
 * divided by its blue channel to recover the 64x64 texel coordinate.
 */
public final class UvModelPicker {

    /** True while the picking pass is rendering. */
    public static volatile boolean active = false;
    /** The flat red/green UV texture. */
    public static ResourceLocation UV_TEX;

    /**
     * The UV texture is built once, on the first pass that has a player, and then reused.
     */
    private static boolean texBuilt = false;
    private static RenderTarget target;
    private static int lastTexX = -1, lastTexY = -1;
    private static boolean lastHit = false;

    private static void buildTexture() {
        int[] base = SkinData.newWhiteSkin();
        NativeImage img = new NativeImage(64, 64, true);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int i = y * 64 + x;
                if (base[i] == 0) { img.setPixelRGBA(x, y, 0); continue; } // keep holes fully transparent (alpha 0)
                // Each channel is scaled so texel 63 maps to 255. For example, x = 32 gives
                // round(32 / 63 × 255) = 130.
                int r = Math.round(x / 63f * 255f);
                int g = Math.round(y / 63f * 255f);
                // argb(255,r,g,255) -> NativeImage pixels are ABGR byte order
                int argb = 0xFF000000 | (r << 16) | (g << 8) | 0xFF;
                img.setPixelRGBA(x, y, ColorUtil.argbToNativeAbgr(argb));
            }
        }
        DynamicTexture tex = new DynamicTexture(img);
        // Point sampling so the reported pixel is an exact texel, not a blend.
        tex.setFilter(false, false);
        UV_TEX = QuavoNix.id("uv_pick");
        Minecraft.getInstance().getTextureManager().register(UV_TEX, tex);
        texBuilt = true;
    }

    /**
     * Renders the local player into the offscreen picking target and records the
     * texel under the mouse (GUI-scaled coordinates).
     */
    public static void renderPass(double fovDeg, double mouseX, double mouseY) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null) return;
        if (!texBuilt) buildTexture();

        int w = mc.getWindow().getWidth(), h = mc.getWindow().getHeight();
        // The target follows the window size, so a window pixel maps one-to-one onto a target
        // pixel for the readback below.
        if (target == null) target = new TextureTarget(w, h, true, Minecraft.ON_OSX);
        else if (target.width != w || target.height != h) target.resize(w, h, Minecraft.ON_OSX);

        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 camPos = cam.getPosition();
        RenderTarget main = mc.getMainRenderTarget();

        // Clearing to transparent black makes every pixel off the body read alpha 0, which counts
        // as a miss.
        target.setClearColor(0f, 0f, 0f, 0f);
        target.clear(Minecraft.ON_OSX);
        target.bindWrite(true);

        // Use the world projection with an identity model view; both are restored afterwards.
        Matrix4f proj = mc.gameRenderer.getProjectionMatrix(fovDeg);
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(proj, VertexSorting.DISTANCE_TO_ORIGIN);
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        // This push is paired with the pop after the render, so the model view stack stays
        // balanced.
        mv.pushMatrix();
        mv.identity();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableDepthTest();

        PoseStack ps = new PoseStack();
        // Orient the view like the camera.
        ps.mulPose(Axis.XP.rotationDegrees(cam.getXRot()));
        // Adding 180 degrees to the yaw turns the pose to face the same way as the camera.
        ps.mulPose(Axis.YP.rotationDegrees(cam.getYRot() + 180f));

        Lighting.setupForFlatItems();
        mc.gameRenderer.lightTexture().turnOnLightLayer();

        EntityRenderDispatcher disp = mc.getEntityRenderDispatcher();
        // Shadows are turned off for this pass and turned back on further down.
        disp.setRenderShadow(false);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // The flag is reset in the finally block, so it never stays set after the render throws.
        active = true;
        try {
            disp.render(p, p.getX() - camPos.x, p.getY() - camPos.y, p.getZ() - camPos.z,
                    p.getYRot(), 1f, ps, buffers, LightTexture.FULL_BRIGHT);
            buffers.endBatch();
        } catch (Throwable t) {
            QuavoNix.LOGGER.warn("UV pick render failed: {}", t.toString());
        } finally {
            active = false;
        }
        mv.popMatrix();
        RenderSystem.applyModelViewMatrix();

        // Read the pixel under the cursor (window space, Y flipped).
        int ww = mc.getWindow().getWidth(), wh = mc.getWindow().getHeight();
        int gsw = mc.getWindow().getGuiScaledWidth(), gsh = mc.getWindow().getGuiScaledHeight();
        // GUI-scaled mouse coordinates are converted to window pixels. For example, with a GUI
        // width of 480, a window width of 1920 and mouseX = 100, the pixel is 400. The result is
        // clamped into the window.
        int gx = Math.max(0, Math.min(ww - 1, (int) (mouseX / gsw * ww)));
        // GL reads pixels from the bottom-left corner, so the row is counted up from the bottom
        // edge.
        int gy = Math.max(0, Math.min(wh - 1, wh - 1 - (int) (mouseY / gsh * wh)));
        ByteBuffer pix = BufferUtils.createByteBuffer(4);
        GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);
        GL11.glReadPixels(gx, gy, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pix);
        // The masks turn the signed bytes into unsigned 0..255 channel values.
        int r = pix.get(0) & 0xFF, g = pix.get(1) & 0xFF, b = pix.get(2) & 0xFF, a = pix.get(3) & 0xFF;

        // A hit needs a mostly opaque body pixel and enough blue to divide the red/green channels by.
        lastHit = a >= 180 && b >= 8;
        if (lastHit) {
            // Dividing by blue undoes any uniform darkening of the pixel. With b = 255 and r =
            // 130, 130 / 255 × 63 ≈ 32.1 gives texel 32. On a miss, both coordinates keep their
            // earlier values.
            lastTexX = Math.max(0, Math.min(63, Math.round((r / (float) b) * 63f)));
            lastTexY = Math.max(0, Math.min(63, Math.round((g / (float) b) * 63f)));
        }

        disp.setRenderShadow(true);
        mc.gameRenderer.lightTexture().turnOffLightLayer();
        // This restores the projection saved before the pass.
        RenderSystem.restoreProjectionMatrix();

        // Hand rendering back to the main target so the rest of the frame is unaffected.
        target.unbindWrite();
        // Rebinding the main target means later drawing in this frame does not land in the picking
        // target.
        main.bindWrite(true);
    }

    /** The texel last picked under the cursor, or null if not over the player body. */
    public static int[] readTexel(double mouseX, double mouseY) {
        // The result comes from the latest renderPass, and a new array is returned on each call.
        return lastHit ? new int[]{lastTexX, lastTexY} : null;
    }

    public static boolean lastHit() { return lastHit; }
    public static int lastTexX() { return lastTexX; }
    public static int lastTexY() { return lastTexY; }

    private UvModelPicker() {}
}
