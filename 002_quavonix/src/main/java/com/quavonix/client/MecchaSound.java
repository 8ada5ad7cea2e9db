package com.quavonix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * The menus' UI sounds. The mod registers no sounds of its own, so these are
 * vanilla ones, played through the UI channel (no position, unaffected by distance).
 */
public final class MecchaSound {
    private MecchaSound() {}

    /** A button-style click. */
    public static void tap() {
        play((SoundEvent) SoundEvents.UI_BUTTON_CLICK.value(), 1.0f);
    }

    /**
     * One soft tick of a reel or slider; the pitch climbs from 0.8 to 1.6 with
     * {@code progress} (clamped to 0..1), so a slowing reel rises toward its landing.
     */
    public static void tick(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        play((SoundEvent) SoundEvents.NOTE_BLOCK_HAT.value(), 0.8f + 0.8f * p);
    }

    /** The payoff once a reel has settled. */
    public static void confirm() {
        play(SoundEvents.PLAYER_LEVELUP, 1.0f);
    }

    private static void play(SoundEvent sound, float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
    }
}
