package com.quavonix.client;

import com.quavonix.donor.DonorFeatures;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** How many canvases the picker shows: {@value FREE} free, {@value DONOR} for supporters. */
public final class PaintSlots {
    public static final int DONOR = 5;
    public static final int FREE = 2;

    private PaintSlots() {}

    public static int count() {
        LocalPlayer p = Minecraft.getInstance().player;
        // With no local player (not in a world) the count falls back to FREE.
        return p != null && DonorFeatures.unlocked(p.getUUID()) ? DONOR : FREE;
    }
}
