/*
 * Holds the client's copy of the operator toggles as plain static fields, with defaults that apply
 * until the first settings payload arrives; receive overwrites every field from the payload and
 * also passes the clip guard on to GlobalSettings.
 */
package com.quavonix.client;

import com.quavonix.game.GlobalSettings;
import com.quavonix.network.GlobalSettingsPayload;

/** Operator-set toggles as the client last heard them. */
public final class ClientGlobalSettings {
    public static boolean nametagHiding = true;
    public static boolean locatorHiding = true;
    public static boolean shadowHiding = true;
    public static boolean suffocationImmunity = true;
    public static boolean flatPaint = true;
    public static boolean revealHitboxes = false;
    public static boolean allowSpectate = true;
    public static boolean roomCreation = true;
    public static int clipGuard = 1;

    private ClientGlobalSettings() {}

    /** Adopts the server's settings payload locally and mirrors the clip guard
     *  into GlobalSettings. */
    public static void receive(GlobalSettingsPayload s) {
        nametagHiding = s.nametagHiding();
        locatorHiding = s.locatorHiding();
        shadowHiding = s.shadowHiding();
        suffocationImmunity = s.suffocationImmunity();
        flatPaint = s.flatPaint();
        revealHitboxes = s.revealHitboxes();
        allowSpectate = s.allowSpectate();
        roomCreation = s.roomCreation();
        clipGuard = s.clipGuard();
        // Besides the local field, the clip guard is handed to GlobalSettings, so code that reads
        // it there also sees the server's value.
        GlobalSettings.applyFromServer(s.clipGuard());
    }
}
