package com.quavonix.client;

import com.quavonix.network.InvitePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.network.chat.Component;

/**
 * The room-invite notification — a vanilla {@link SystemToast} (render + fade handled by the toast manager).
 */
public final class InviteToast {

    private InviteToast() {}

    /**
     * A fixed id makes addOrUpdate refresh the toast on screen instead of stacking a second
     * invite.
     */
    private static final SystemToast.SystemToastId ID = new SystemToast.SystemToastId(8000L);

    /** Raise/refresh the invite toast: title shows the sender, subtitle the room. */
    public static void show(InvitePayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        ToastManager toasts = ClientShims.toasts();
        // Returns before the tap sound, so the sound plays only when a toast is actually raised.
        if (toasts == null) return;
        MecchaSound.tap();
        SystemToast.addOrUpdate(toasts, ID,
                Component.translatable("meccha.room.invite_toast", payload.from()),
                Component.translatable("meccha.room.invite_toast_sub", payload.room()));
    }
}
