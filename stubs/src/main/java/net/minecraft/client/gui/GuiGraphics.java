// Stand-in for Minecraft's GuiGraphics: draws fills, outlines, text (AWT) and texture blits onto a BufferedImage,
// through the pose transform, in GUI-scaled coordinates (the image may be larger: it is scaled to fit).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final Graphics2D g;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();

    /** Draws onto the image, which covers the whole GUI-scaled window. */
    public GuiGraphics(Minecraft minecraft, BufferedImage target) {
        this.minecraft = minecraft;
        this.g = target.createGraphics();
        this.base = AffineTransform.getScaleInstance(target.getWidth() / (double) guiWidth(), target.getHeight() / (double) guiHeight());
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }

    /** The rectangle between the two corners, in ARGB (alpha 0 draws nothing). */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        applyPose();
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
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
     * Every text goes through here. A colour with no alpha bits is opaque; the shadow is the colour at a quarter
     * brightness, one pixel down and right. Returns the x after the text.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        applyPose();
        g.setFont(font.awtFont());
        if (dropShadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            g.drawString(text, x + 1, y + 1 + Font.BASELINE);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + Font.BASELINE);
        return x + font.width(text) + (dropShadow ? 1 : 0);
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
        applyPose();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, texture.isBlurred()
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(img, x, y, x + width, y + height, (int) Math.round(uOffset * sx), (int) Math.round(vOffset * sy),
                (int) Math.round((uOffset + uWidth) * sx), (int) Math.round((vOffset + vHeight) * sy), null);
    }

    private void applyPose() {
        Matrix4f m = pose.last().pose();
        AffineTransform t = new AffineTransform(base);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(t);
    }
}
