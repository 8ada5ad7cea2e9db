package com.quavonix.client;

import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;
import com.quavonix.pose.BodyClip;
import com.quavonix.pose.LockTick;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * A translucent band around the screen edge, shown while a move is dragged to a spot where {@link BodyClip}
 * finds too much of the body hidden, with a message saying the spot won't be kept.
 */
public final class PlacePreview {
    private PlacePreview() {}

    private static boolean dragging;
    private static boolean invalid;

    /**
     * Clears the previous drag's result so a stale warning never shows at the start of a new drag.
     */
    public static void begin() { dragging = true; invalid = false; }
    public static void end()   { dragging = false; invalid = false; }
    public static boolean dragging() { return dragging; }

    /** Re-checks the previewed position with the current yaw, pitch, roll and pose. */
    public static void update() {
        if (!dragging) return;
        LocalPlayer p = Minecraft.getInstance().player;
        boolean locked = p != null && Services.PLATFORM.get(p, PaintAttachments.LOCKED);
        // An unlocked player is never flagged.
        if (!locked) { invalid = false; return; }
        float yaw = RotateGizmo.renderYaw(p, Services.PLATFORM.get(p, PaintAttachments.LOCK_YAW));
        float pitch = RotateGizmo.renderPitch(p, LockTick.pitchOf(p));
        float roll = RotateGizmo.renderRoll(p, LockTick.rollOf(p));
        int pose = BodyClip.measuredPose(p, Services.PLATFORM.get(p, PaintAttachments.POSE));
        // Checks the previewed position (real position plus drag offset), so the warning follows
        // the drag before the server moves the player.
        double hidden = BodyClip.hiddenRatio(p.level(), MoveGizmo.previewPos(p), yaw, pitch, roll, pose, p.getScale());
        // Strictly greater: a hidden ratio exactly at the limit is accepted.
        invalid = hidden > BodyClip.limit();
    }

    private static final int BAND = 26;

    private static final int BAND_COLOUR = 0x40FF3A30;
    private static final int TEXT_COLOUR = 0xFFFF6B60;

    public static void render(GuiGraphicsExtractor g, Font font, int w, int h) {
        if (!dragging || !invalid) return;
        // A band round the edge; the message sits just above the bottom band.
        g.fill(0, 0, w, BAND, BAND_COLOUR);
        g.fill(0, h - BAND, w, h, BAND_COLOUR);
        // The side bands stop at the top and bottom bands, so no corner is filled twice and
        // darkened by the 0x40 alpha.
        g.fill(0, BAND, BAND, h - BAND, BAND_COLOUR);
        g.fill(w - BAND, BAND, w, h - BAND, BAND_COLOUR);
        Component message = Component.translatable("meccha.place.not_kept");
        // The message baseline sits 14 px above the top of the bottom band.
        g.centeredText(font, message, w / 2, h - BAND - 14, TEXT_COLOUR);
    }
}
