package com.quavonix.client;

import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side state for the in-world paint brush: whether the local player is locked, and whether
 * painting mode is switched on.
 */
public final class WorldBrush {
    /**
     * A client-only flag, not persisted and independent of the lock state.
     */
    private static boolean paintMode;

    private WorldBrush() {
    }

    /** True while the local player is locked. */
    public static boolean active() {
        LocalPlayer p = Minecraft.getInstance().player;
        // Reads false whenever there is no local player.
        return p != null && Services.PLATFORM.get(p, PaintAttachments.LOCKED);
    }

    public static boolean paintMode() {
        return paintMode;
    }

    public static void setPaintMode(boolean on) {
        paintMode = on;
    }

    public static void exitPaintMode() {
        paintMode = false;
    }
}
