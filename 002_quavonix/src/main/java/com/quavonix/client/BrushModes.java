package com.quavonix.client;

import com.quavonix.item.MecchaItems;
import com.quavonix.network.ArenaCornerPayload;
import com.quavonix.network.BrushPaintPayload;
import com.quavonix.network.RoomsPayload;
import com.quavonix.platform.ClientNet;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The paint brush's client-side mode state + actions. Shift-scroll cycles the modes; the
 * attack handler (covering all held-brush attacks) dispatches each mode's action.
 */
public final class BrushModes {

    /**
     * Constant order sets the shift-scroll cycle order, and adding a constant needs a matching
     * case in the announce switch in onScroll.
     */
    public enum Mode { MENU, PAINT, ARENA }

    /**
     * Client-wide state that persists across brush swaps; every brush starts in MENU.
     */
    private static Mode mode = Mode.MENU;
    private static long lastCornerMs;
    private static long lastPaintMs;

    private BrushModes() {}

    public static Mode mode() { return mode; }

    public static boolean holding(Player player) {
        return player != null
                && (player.getMainHandItem().is((Item) MecchaItems.PAINT_BRUSH.get())
                    || player.getOffhandItem().is((Item) MecchaItems.PAINT_BRUSH.get()));
    }

    /** Shift-scroll cycles the mode while a brush is held; returns true if handled (cancels hotbar
     *  scroll). No-op (returns false) with any screen open. */
    public static boolean onScroll(double dy) {
        Minecraft mc = Minecraft.getInstance();
        // Returning false with a screen open lets the screen handle its own scroll.
        if (ClientShims.screen(mc) != null || mc.player == null) return false;
        if (dy == 0 || !shiftDown(mc) || !holding(mc.player)) return false;
        Mode[] all = Mode.values();
        // floorMod wraps both ways: scrolling down from MENU gives (0 - 1) floorMod 3 = 2, which
        // is ARENA.
        mode = all[Math.floorMod(mode.ordinal() + (dy > 0 ? 1 : -1), all.length)];
        String announce = switch (mode) {
            case MENU  -> "\u00a7aBrush: Menu \u00a77(right-click opens /meccha)";
            case PAINT -> "\u00a7bBrush: Paint \u00a77(left-click a block to splash paint)";
            case ARENA -> "\u00a7eBrush: Arena \u00a77(L-click = corner 1, R-click = corner 2)";
        };
        ClientShims.overlay(Component.literal(announce), true);
        return true;
    }

    /** Attack-block (left-click) handler: dispatches the mode action for the hit block. Cancels the
     *  actual block break by returning FAIL for any brush attack. */
    public static InteractionResult onAttackBlock(Player player, Level level,
                                                  InteractionHand hand, BlockPos pos, Direction dir) {
        if (!holding(player)) return InteractionResult.PASS;
        // Actions run only on the client side; the server-side call still falls through to FAIL.
        if (level.isClientSide() && mode == Mode.ARENA) {
            arenaCorner(player, pos, 1);
        } else if (level.isClientSide() && mode == Mode.PAINT) {
            paintBlock();
        }
        // FAIL applies in every mode, MENU included, and on both sides.
        return InteractionResult.FAIL; // never break the block with the brush
    }

    /** PAINT mode: asks the server to splash paint at the exact point of the client's current block hit. */
    private static void paintBlock() {
        Minecraft mc = Minecraft.getInstance();
        // Uses the crosshair hit instead of pos, so paint lands on the exact hit point, not the
        // block corner.
        if (!(mc.hitResult instanceof BlockHitResult bhr)
                || bhr.getType() != HitResult.Type.BLOCK) return;
        long now = System.currentTimeMillis();
        if (now - lastPaintMs < 120) return; // cheap throttle against the attack-hold auto-repeat
        lastPaintMs = now;
        Vec3 loc = bhr.getLocation();
        // Coordinates are narrowed to float for the payload.
        ClientNet.sendToServer(new BrushPaintPayload((float) loc.x, (float) loc.y, (float) loc.z));
    }

    /** Set a room-arena corner from a brushed block. `which` 1 = left-click, 2 = right-click. */
    public static void arenaCorner(Player player, BlockPos pos, int which) {
        RoomsPayload r = RoomMenu.current;
        // A null r means no room data has arrived yet; only a room manager may set corners.
        if (r == null || r.yourRoom().isBlank() || !r.canManage()) {
            ClientShims.overlay(Component.literal("\u00a7cYou must lead a room to set its arena."), true);
            return;
        }
        long now = System.currentTimeMillis();
        // One timestamp covers both corners, so corner 2 within 250 ms of corner 1 is dropped.
        if (now - lastCornerMs < 250) return; // cheap throttle so a click can't double-send
        lastCornerMs = now;
        ClientNet.sendToServer(new ArenaCornerPayload(which, pos));
    }

    private static boolean shiftDown(Minecraft mc) {
        var w = mc.getWindow();
        return InputConstants.isKeyDown(w, InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(w, InputConstants.KEY_RSHIFT);
    }
}
