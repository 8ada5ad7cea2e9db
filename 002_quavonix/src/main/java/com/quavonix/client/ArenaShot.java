package com.quavonix.client;

import com.quavonix.network.ArenaPreviewPayload;
import com.quavonix.platform.ClientNet;
import com.quavonix.platform.Services;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;

/**
 * Captures an in-world screenshot of the player's build, to use as an arena
 * preview.
 *
 * Flow: starting a capture closes any open screen; the player then presses F2
 * (ESC cancels). The HUD is hidden, a couple of ticks pass, and the main game
 * framebuffer is read, center-cropped + downscaled to 320x180, and the PNG is
 * sent to the server. Purely client-side except for that one upload packet.
 */
public final class ArenaShot {

    private static final int W = 320;
    private static final int H = 180;

    /** Empty when idle; carries the arena name while a capture is pending. */
    private static String arming = "";
    /** Ticks left before the grab fires, or -1 while waiting for the key press. */
    private static int grabIn = -1;
    private static boolean hudWasHidden;

    private ArenaShot() {}

    /**
     * A blank name counts as idle, so calling begin with a blank arena name never arms a capture.
     */
    public static boolean active() { return !arming.isBlank(); }

    /** Begin a capture; loops back to the arena-edit screen once the shot is taken. */
    public static void begin(String arena) {
        Minecraft mc = Minecraft.getInstance();
        arming = arena;
        grabIn = -1;
        // Close everything (including our own menu) so the world is visible.
        mc.setScreenAndShow(null);
    }

    public static void cancel() {
        restoreHud();
        arming = "";
        grabIn = -1;
    }

    private static boolean weHidTheHud;

    private static void restoreHud() {
        if (weHidTheHud) {
            ClientShims.setHudHidden(Minecraft.getInstance(), hudWasHidden);
            weHidTheHud = false;
        }
    }

    /** Driven from the client tick: while waiting for the key press, ESC cancels
     *  (even once the pause menu has opened), and while no screen is open F2
     *  starts the countdown to the grab. */
    public static void tick() {
        if (!active()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && grabIn < 0
                && InputConstants.isKeyDown(mc.getWindow(), InputConstants.KEY_ESCAPE)) {
            cancel();
            ClientShims.overlay(Component.translatable("meccha.ui.shot_cancelled"), true);
            return;
        }
        // Nothing advances while a screen is open or there is no player. The countdown resumes
        // once the world is visible again.
        if (mc.player == null || ClientShims.screen(mc) != null) return;
        if (grabIn >= 0) {
            // Because of the post-decrement, starting from 2 the grab fires on the third tick
            // after the press (2→1, 1→0, then 0 triggers).
            if (grabIn-- == 0) grab();
            return;
        }
        // F2 hides the HUD for a clean grab, then the countdown below gives the
        // renderer 2 ticks before we capture.
        if (grabIn < 0 && InputConstants.isKeyDown(mc.getWindow(), 291)) {
            hudWasHidden = ClientShims.hideGui(mc);
            // This short-circuits when the HUD was already hidden. As a result, restoreHud only
            // undoes a change this class made, and it puts back the prior state.
            weHidTheHud = !hudWasHidden && ClientShims.setHudHidden(mc, true);
            grabIn = 2;
        }
    }

    private static void grab() {
        Minecraft mc = Minecraft.getInstance();
        // State is cleared before the asynchronous screenshot so that tick stops driving. The name
        // is kept in a local for the callback.
        String arena = arming;
        arming = "";
        grabIn = -1;
        restoreHud();

        RenderTarget main = ClientShims.mainTarget(mc);
        if (main == null) {
            ClientShims.overlay(Component.translatable("meccha.ui.shot_failed"), true);
            RoomMenu.openArenaEdit();
            return;
        }
        Screenshot.takeScreenshot(main, image -> {
            byte[] png = encode(image);
            // encode does not close its source, so the image is released here whether or not
            // encoding worked.
            image.close();
            if (png.length == 0) {
                ClientShims.overlay(Component.translatable("meccha.ui.shot_failed"), true);
            } else {
                ClientNet.sendToServer(new ArenaPreviewPayload(arena, png));
                ClientShims.overlay(Component.translatable("meccha.ui.shot_taken"), true);
            }
            RoomMenu.openArenaEdit();
        });
    }

    /** Center-crop to 16:9, 320x180 (a region blit does the crop + resize in one
     *  copy), encode to PNG bounded to <=160 KiB. Returns empty bytes on absurdly
     *  small or failed captures. */
    private static byte[] encode(NativeImage src) {
        int sw = src.getWidth(), sh = src.getHeight();
        if (sw < 16 || sh < 16) return new byte[0];
        // This picks the largest 16:9 region that fits. For 2560x1080: cw = min(2560, 1920) =
        // 1920, ch = min(1080, 1440) = 1080, and the x offset is (2560-1920)/2 = 320.
        int cw = Math.min(sw, sh * W / H);
        int ch = Math.min(sh, sw * H / W);
        Path tmp = Services.PLATFORM.configDir().resolve("arena_preview.tmp.png");
        try (NativeImage small = new NativeImage(W, H, false)) {
            src.resizeSubRectTo((sw - cw) / 2, (sh - ch) / 2, cw, ch, small);
            Files.createDirectories(tmp.getParent());
            small.writeToFile(tmp);
            byte[] png = Files.readAllBytes(tmp);
            // 163_840 bytes is 160 KiB. Larger output yields empty bytes, which grab reports as a
            // failed shot.
            return png.length <= 163_840 ? png : new byte[0];
        } catch (Exception e) {
            return new byte[0];
        } finally {
            // This runs on both success and failure. A delete error is swallowed so it cannot
            // replace the result.
            try { Files.deleteIfExists(tmp); } catch (Exception ignored) {}
        }
    }

    /** The keybind strip appended to the editors' status line while capturing. */
    public static Component hint() {
        return Component.translatable("meccha.ui.shot_hint");
    }
}
