package com.quavonix.client;

import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.BodyPart;
import com.quavonix.paint.PaintComponents;
import com.quavonix.paint.SkinRegions;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

/**
 * Draws a living-canvas piece in the inventory as its actual paint.
 *
 * <p>The item's own texture (read via {@code getResource}) supplies a 16x16
 * mask of its light, opaque pixels; that mask and the canvas region of the
 * item's first body part are turned into the slot's swatch texture.
 */
public final class CanvasItemDecorator implements IItemDecorator {
    public static final CanvasItemDecorator INSTANCE = new CanvasItemDecorator();

    /** Slot draw size and mask resolution in pixels. */
    private static final int ICON = 16;
    /** A texel counts as a lit (white) part of the mask at this brightness+. */
    private static final int WHITE = 200;

    /** item -> its cached 16x16 fill mask (built once). */
    private static final Map<Item, boolean[]> MASKS = new HashMap<>();

    /** Renders one canvas piece and its tier badge. Returns true when something
     *  was drawn. */
    public boolean render(GuiGraphicsExtractor g, Font font, ItemStack stack, int x, int y) {
        // The canvas is drawn first, so the badge lands on top of it.
        boolean drew = renderCanvas(g, stack, x, y);
        // A leveled item: draw its rank on the icon.
        if (TierBadge.tierOf(stack) > 0) {
            TierBadge.render(g, font, stack, x, y);
            drew = true;
        }
        return drew;
    }

    private boolean renderCanvas(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        BodyCanvas canvas = stack.get(PaintComponents.CANVAS.get());
        if (canvas == null) {
            return false;
        }
        BodyPart[] parts = ArmorPaintHandler.partsFor(stack.getItem());
        if (parts.length == 0) {
            return false;
        }
        // Mask taken from the item's own texture.
        boolean[] mask = mask(stack.getItem());
        if (mask == null) {
            return false; // no readable texture - let vanilla draw the plain item
        }
        // Only the first body part's canvas region feeds the swatch.
        int[] region = SkinRegions.regionScaled(parts[0], canvas.size());
        ItemCanvasTextures.Swatch swatch =
                ItemCanvasTextures.get(stack.getItem(), canvas, mask, region);
        g.blit(RenderPipelines.GUI_TEXTURED, swatch.id(), x, y, 0.0F, 0.0F,
                ICON, ICON, ICON, ICON, ICON, ICON, -1);
        // The blit has already happened, whatever painted() reports.
        return swatch.painted();
    }

    /** Builds (and caches) an item's 16x16 fill mask from its item texture. */
    private static boolean[] mask(net.minecraft.world.item.Item item) {
        boolean[] cached = MASKS.get(item);
        if (cached != null) {
            return cached;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // Follows the textures/item/<path>.png convention in the item's own namespace.
        Identifier tex = Identifier.fromNamespaceAndPath(
                id.getNamespace(), "textures/item/" + id.getPath() + ".png");
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(tex);
        if (resource.isEmpty()) {
            return null;
        }
        try (InputStream in = resource.get().open(); NativeImage img = NativeImage.read(in)) {
            int w = img.getWidth();
            int h = img.getHeight();
            boolean[] mask = new boolean[ICON * ICON];
            for (int iy = 0; iy < ICON; iy++) {
                for (int ix = 0; ix < ICON; ix++) {
                    // Nearest-neighbour sampling. Example: a 32x32 texture gives ix*32/16 = 2*ix,
                    // so every second texel is read.
                    int col = img.getPixel(ix * w / ICON, iy * h / ICON);
                    // Channels are read as ABGR: red in the low byte, blue in bits 16-23.
                    int a = col >>> 24 & 0xFF;
                    int r = col & 0xFF;
                    int gg = col >> 8 & 0xFF;
                    int b = col >> 16 & 0xFF;
                    // Only opaque, near-white texels join the mask, where all of r, g and b are at
                    // least 200 and alpha is over 128.
                    mask[iy * ICON + ix] = a > 128 && r >= WHITE && gg >= WHITE && b >= WHITE;
                }
            }
            MASKS.put(item, mask);
            return mask;
        } catch (Exception e) {
            // An unreadable image is not cached, so the item falls back to vanilla drawing.
            return null;
        }
    }
}
