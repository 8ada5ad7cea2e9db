package com.quavonix.client;

import com.quavonix.item.ChameleonArmor;
import com.quavonix.paint.PaintComponents;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * The material tier badge for a coated armor stack: a dark square behind, the
 * material's tint chip on top, and a small "T1"–"T3" label in the tier's ink
 * at the bottom-right of the icon. The T3 chip uses the T3 ink instead of the
 * tint.
 */
public final class TierBadge {
    private TierBadge() {}

    private static final int ICON = 16;          // item icon size
    private static final int T1_INK = 0xFFFFF457;
    private static final int T2_INK = 0xFF55FFFF;
    private static final int T3_INK = 0xFFC9A8F0;

    /** 1–3 from the coat resolution, or 0 when nothing is coated. */
    public static int tierOf(ItemStack stack) {
        int res = ChameleonArmor.resolutionOf(stack);
        if (res <= 0) return 0;
        // 256 and up is tier 3, 128–255 is tier 2, 1–127 is tier 1.
        return res >= 256 ? 3
                : res >= 128 ? 2 : 1;
    }

    /** Draw the badge with its top-left at {@code (x, y)}. No-op when uncoated. */
    public static void render(GuiGraphicsExtractor g, Font font, ItemStack stack, int x, int y) {
        int tier = tierOf(stack);
        if (tier == 0) return;

        Integer tint = stack.get(PaintComponents.MATERIAL_TINT.get());
        if (tint != null) {
            // The tint's own alpha byte is discarded; the chip is always opaque.
            int chip = tier == 3 ? T3_INK : 0xFF000000 | (tint & 0xFFFFFF);
            // The 4px dark square under a 3px chip leaves a 1px rim on the right and bottom.
            g.fill(x, y, x + 4, y + 4, 0xFF141414);   // dark bevel
            g.fill(x, y, x + 3, y + 3, chip);         // the tint chip
        }

        String t = "T" + tier;
        int ink = tier == 3 ? T3_INK : tier == 2 ? T2_INK : T1_INK;
        int tw = font.width(t);
        g.pose().pushMatrix();
        // Origin moves to the icon's bottom-right. After the 0.6 scale, drawing at (−tw, −9) ends
        // the label about 0.6·tw left of and 5.4px above that corner.
        g.pose().translate(x + ICON, y + ICON);
        g.pose().scale(0.6f, 0.6f);
        g.text(font, t, -tw, -9, ink, true);
        g.pose().popMatrix();
    }
}
