// Stand-in for Minecraft 1.21.1's GuiGraphics: fills, outlines, AWT text and texture blits onto a BufferedImage through the pose,
// in GUI-scaled coordinates (the image may be larger: it is scaled to fit); the drawing is standin.GuiCanvas, shared with the extractor.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import standin.GuiCanvas;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final GuiCanvas canvas;
    private final PoseStack pose = new PoseStack();

    /** Draws onto the image, which covers the whole GUI-scaled window. */
    public GuiGraphics(Minecraft minecraft, BufferedImage target) {
        this.minecraft = minecraft;
        this.canvas = new GuiCanvas(target, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }

    /** The rectangle between the two corners, in ARGB (alpha 0 draws nothing). */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        canvas.fill(poseTransform(), x1, y1, x2, y2, color);
    }

    /** A one-pixel frame inside x, y, width, height. */
    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }

    /**
     * Every text goes through here. A colour with no alpha bits is opaque; section-sign codes change the colour as the
     * game's font does; the shadow is the colour at a quarter brightness, one pixel down and right. Returns the x
     * after the text.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        return canvas.formattedText(poseTransform(), font, text, x, y, color, dropShadow) + (dropShadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /**
     * Draws the uWidth x vHeight region at u, v of a texture that counts as textureWidth x textureHeight into
     * width x height at x, y. The texture is the one registered under the id, or the PNG at assets/ns/path.
     */
    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        var texture = minecraft.getTextureManager().getTexture(atlas);
        BufferedImage img = texture.uploaded();
        if (img == null) return;
        double sx = img.getWidth() / (double) textureWidth, sy = img.getHeight() / (double) textureHeight;
        canvas.image(poseTransform(), img, texture.isBlurred(), x, y, x + width, y + height, (int) Math.round(uOffset * sx),
                (int) Math.round(vOffset * sy), (int) Math.round((uOffset + uWidth) * sx), (int) Math.round((vOffset + vHeight) * sy), 0xFFFFFFFF);
    }

    /** The 2D part of the pose matrix. */
    private AffineTransform poseTransform() {
        Matrix4f m = pose.last().pose();
        return new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31());
    }
}
