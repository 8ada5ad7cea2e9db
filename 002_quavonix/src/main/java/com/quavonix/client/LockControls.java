package com.quavonix.client;

import com.quavonix.donor.DonorFeatures;
import com.quavonix.network.CrawlPayload;
import com.quavonix.network.LockPayload;
import com.quavonix.network.NudgePayload;
import com.quavonix.network.PosePayload;
import com.quavonix.network.ProvokePayload;
import com.quavonix.network.SetPropCanvasPayload;
import com.quavonix.network.SetPropPayload;
import com.quavonix.network.SetSizePayload;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.BodyPart;
import com.quavonix.paint.FrozenFrame;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.ClientNet;
import com.quavonix.platform.Services;
import com.quavonix.pose.PoseDefs;
import com.quavonix.pose.PropShapes;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * The hider's keys and the lock they lead into.
 *
 * <ul>
 *   <li>Paint (F): locks the player where they stand (a frozen frame) and starts a
 *       {@link BodyPaint} session; pressed again it ends the session and the lock stays.</li>
 *   <li>Pose wheel (R): opens the wheel ({@link PaintHud} draws it). Hovering previews the pose or
 *       prop on the own avatar; a click picks it: a pose locks the player and sends
 *       {@link PosePayload}, a prop sends {@link SetPropPayload} with its saved canvas, and the
 *       action page freezes, crawls, switches the body size, nudges to a wall, straightens the
 *       tilt or stands up.</li>
 *   <li>Provoke (G): the hider's whistle, {@link ProvokePayload}.</li>
 *   <li>Esc (no screen open): closes the wheel, or ends painting and the lock.</li>
 * </ul>
 *
 * While locked, painting or choosing on the wheel, the cursor is free and the camera is
 * {@link FreeCam}: a left drag on a ring or arrow turns or moves the body ({@link RotateGizmo},
 * {@link MoveGizmo}), a wheel drag turns the camera, a middle click shows or hides the handles.
 * While painting, a left drag paints the texel under the cursor, a right click samples a colour
 * (Shift: an 8x8 texture stamp), a middle click hides the part under the cursor to reach behind
 * it, and the number keys switch the canvas slot.
 */
public final class LockControls {

    private LockControls() {}

    public static KeyMapping paintKey;
    public static KeyMapping poseWheelKey;
    public static KeyMapping provokeKey;

    /** How long a sent lock may go unanswered before the client stops assuming it. */
    private static final int LOCK_WAIT_TICKS = 40;
    /** Pixels a middle press may wander and still count as a click. */
    private static final double CLICK_SLOP = 3.0;
    /** Camera turn per GUI pixel of a wheel drag, in {@code Entity.turn} units. */
    private static final double TURN = 4.0;

    /** One wheel choice: a pose index, a prop index (-1 takes the prop off) or an action. */
    public record WheelEntry(int kind, int value) {}

    public static final int POSE = 0;
    public static final int PROP = 1;
    public static final int ACTION = 2;

    public static final int FREEZE = 0;
    public static final int CRAWL = 1;
    public static final int SIZE = 2;
    public static final int NUDGE = 3;
    public static final int STRAIGHTEN = 4;
    private static final String[] ACTION_KEYS = {
            "meccha.wheel.freeze", "meccha.wheel.crawl", "meccha.wheel.size",
            "meccha.wheel.nudge", "meccha.wheel.straighten", "meccha.wheel.stand"};

    private static final String[] PAGE_KEYS = {
            "meccha.wheel.page.poses", "meccha.wheel.page.donor_poses",
            "meccha.wheel.page.props", "meccha.wheel.page.actions"};
    private static final List<List<WheelEntry>> PAGES = List.of(
            range(POSE, 0, PoseDefs.FIRST_DONOR_POSE), range(POSE, PoseDefs.FIRST_DONOR_POSE, PoseDefs.COUNT),
            range(PROP, -1, PropShapes.PROPS.length), range(ACTION, 0, ACTION_KEYS.length));

    private static List<WheelEntry> range(int kind, int from, int to) {
        List<WheelEntry> out = new ArrayList<>();
        for (int i = from; i < to; i++) out.add(new WheelEntry(kind, i));
        return List.copyOf(out);
    }

    // ---- state -------------------------------------------------------------

    /** A lock was sent and the server's LOCKED has not shown it yet. */
    private static boolean lockSent;
    private static int lockWait;
    /** The lock state seen on the last tick, to notice the server ending it. */
    private static boolean wasLocked;
    /** The cursor was freed here, so it is grabbed again when the controls end. */
    private static boolean cursorFreed;

    private static boolean wheelOpen;
    private static int wheelPage;
    private static int wheelHover = -1;

    private static boolean leftDown, rightDown, middleDown, escDown;
    private static final boolean[] digitDown = new boolean[PaintSlots.DONOR];
    private static boolean gizmoDrag, stroking, turning;
    private static double middleX, middleY, lastX, lastY;

    // ---- keys --------------------------------------------------------------

    /** Creates the three mappings once, with their default keys, and returns them for registration. */
    public static List<KeyMapping> registerKeyMappings() {
        if (paintKey == null) {
            KeyMapping.Category category = KeyMapping.Category.register(
                    Identifier.fromNamespaceAndPath("meccha_chameleon", "controls"));
            paintKey = new KeyMapping("key.meccha_chameleon.paint", InputConstants.KEY_F, category);
            poseWheelKey = new KeyMapping("key.meccha_chameleon.pose_wheel", InputConstants.KEY_R, category);
            provokeKey = new KeyMapping("key.meccha_chameleon.provoke", InputConstants.KEY_G, category);
        }
        return List.of(paintKey, poseWheelKey, provokeKey);
    }

    /** Whether the local player is locked, or has just asked to be. */
    public static boolean isLocalLocked() {
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && (lockSent || Services.PLATFORM.get(p, PaintAttachments.LOCKED));
    }

    /** End of every client tick: keys, the lock bookkeeping, the camera and cursor, and the paint sends. */
    public static void onClientTick(Minecraft mc) {
        LocalPlayer p = mc.player;
        if (p == null) {
            reset();
            BodyPaint.tick();
            return;
        }
        boolean noScreen = ClientShims.screen(mc) == null;
        while (paintKey != null && paintKey.consumeClick()) {
            if (noScreen || BodyPaint.isPainting()) togglePaint(p);
        }
        while (poseWheelKey != null && poseWheelKey.consumeClick()) {
            if (wheelOpen) closeWheel();
            else if (noScreen) openWheel();
        }
        while (provokeKey != null && provokeKey.consumeClick()) {
            if (noScreen) ClientNet.sendToServer(ProvokePayload.INSTANCE);
        }

        // The server's LOCKED takes over from the sent lock; a lock it never shows is dropped.
        boolean synced = Services.PLATFORM.get(p, PaintAttachments.LOCKED);
        if (lockSent && (synced || --lockWait <= 0)) lockSent = false;
        boolean locked = lockSent || synced;
        // Unlocked from the server side (round over, armor taken off, ...): drop the handles.
        if (wasLocked && !locked) Gizmos.hide();
        wasLocked = locked;

        Window window = mc.getWindow();
        boolean esc = noScreen && InputConstants.isKeyDown(window, InputConstants.KEY_ESCAPE);
        if (esc && !escDown) {
            if (wheelOpen) closeWheel();
            else if (BodyPaint.isPainting() || locked) leave();
        }
        escDown = esc;

        if (BodyPaint.isPainting() && noScreen && !wheelOpen) {
            for (int i = 0; i < digitDown.length; i++) {
                boolean down = InputConstants.isKeyDown(window, GLFW.GLFW_KEY_1 + i);
                if (down && !digitDown[i]) BodyPaint.selectSlot(i);
                digitDown[i] = down;
            }
        }

        if (!noScreen && wheelOpen) closeWheel();
        boolean controls = wheelOpen || BodyPaint.isPainting() || isLocalLocked();
        WorldBrush.setPaintMode(BodyPaint.isPainting());
        if (controls) FreeCam.enable();
        else FreeCam.disable();
        if (noScreen) {
            if (controls && mc.mouseHandler.isMouseGrabbed()) {
                mc.mouseHandler.releaseMouse();
                cursorFreed = true;
            } else if (!controls && cursorFreed) {
                mc.mouseHandler.grabMouse();
                cursorFreed = false;
            }
        }

        frame(mc, 1f);
        BodyPaint.tick();
    }

    /** The server ended the lock (and with it pose, paint and free camera): everything local goes. */
    public static void forceExitFromServer() {
        closeWheel();
        BodyPaint.end();
        lockSent = false;
        Gizmos.hide();
        WorldBrush.exitPaintMode();
        FreeCam.disable();
    }

    /** Everything back to rest without telling the server (no player any more). */
    private static void reset() {
        closeWheel();
        lockSent = false;
        wasLocked = false;
        cursorFreed = false;
        gizmoDrag = stroking = turning = false;
        WorldBrush.exitPaintMode();
        FreeCam.disable();
    }

    // ---- lock ----------------------------------------------------------------

    /**
     * Locks the player at its spot. A frozen lock keeps the body as it is now: the body yaw and a
     * {@link FrozenFrame} of head, pitch and walk animation; otherwise the body turns to the look.
     */
    private static void lock(LocalPlayer p, boolean freeze) {
        float yaw = freeze ? p.yBodyRot : p.getYRot();
        FrozenFrame frame = freeze
                ? new FrozenFrame(p.getYHeadRot(), p.getXRot(), p.walkAnimation.position(),
                        p.walkAnimation.speed(), p.tickCount)
                : FrozenFrame.NONE;
        ClientNet.sendToServer(new LockPayload(true, yaw, freeze, frame));
        lockSent = true;
        lockWait = LOCK_WAIT_TICKS;
        RotateGizmo.rememberLockYaw(yaw);
    }

    /** Esc or "stand up": ends painting, the lock and the pose. */
    private static void leave() {
        LocalPlayer p = Minecraft.getInstance().player;
        closeWheel();
        BodyPaint.end();
        if (p == null) return;
        boolean posing = Services.PLATFORM.get(p, PaintAttachments.POSING);
        if (isLocalLocked() || posing) {
            ClientNet.sendToServer(new LockPayload(false, p.getYRot(), false, FrozenFrame.NONE));
            // -1 is the standing pose.
            if (posing) ClientNet.sendToServer(new PosePayload(-1));
        }
        lockSent = false;
        Gizmos.hide();
    }

    private static void togglePaint(LocalPlayer p) {
        if (BodyPaint.isPainting()) {
            BodyPaint.end();
            if (isLocalLocked()) Gizmos.show();
            return;
        }
        closeWheel();
        if (!BodyPaint.begin(p)) return;
        // A body is frozen as it stands; a prop has no animation to keep.
        if (!isLocalLocked()) lock(p, !BodyPaint.paintingProp());
        // The handles would catch the strokes; a middle click brings them back after painting.
        Gizmos.hide();
    }

    // ---- pose wheel ----------------------------------------------------------

    public static boolean wheelOpen() {
        return wheelOpen;
    }

    public static List<WheelEntry> wheelEntries() {
        return PAGES.get(wheelPage);
    }

    /** The hovered entry index, {@link PaintHud#HUB} over the centre, else -1. */
    public static int wheelHover() {
        return wheelHover;
    }

    public static int wheelPage() {
        return wheelPage;
    }

    public static int wheelPages() {
        return PAGES.size();
    }

    public static Component wheelPageTitle() {
        return Component.translatable(PAGE_KEYS[wheelPage]);
    }

    /** The label an entry shows: the pose number, the prop name or the action. */
    public static Component label(WheelEntry e) {
        return switch (e.kind()) {
            case POSE -> Component.literal(String.valueOf(e.value()));
            case PROP -> Component.translatable(e.value() < 0 ? "meccha.wheel.prop_off" : PropShapes.nameKey(e.value()));
            default -> Component.translatable(ACTION_KEYS[e.value()]);
        };
    }

    /** Whether the local player may pick this entry (supporter poses are behind the paywall). */
    public static boolean allowed(WheelEntry e) {
        LocalPlayer p = Minecraft.getInstance().player;
        return e.kind() != POSE || p == null || DonorFeatures.gatePose(p.getUUID(), e.value()) == e.value();
    }

    private static void openWheel() {
        wheelOpen = true;
        wheelHover = -1;
    }

    private static void closeWheel() {
        wheelOpen = false;
        wheelHover = -1;
        PoseAvatarPreview.clear();
        PropAvatarPreview.clear();
    }

    private static void nextPage() {
        wheelPage = (wheelPage + 1) % PAGES.size();
        hover(-1);
        MecchaSound.tap();
    }

    /** Hovering previews the entry on the own avatar: a pose through PoseAvatarPreview, a prop through PropAvatarPreview. */
    private static void hover(int index) {
        wheelHover = index;
        PoseAvatarPreview.clear();
        PropAvatarPreview.clear();
        if (index < 0) return;
        WheelEntry e = wheelEntries().get(index);
        if (e.kind() == POSE) PoseAvatarPreview.set(e.value());
        else if (e.kind() == PROP && e.value() >= 0) PropAvatarPreview.set(e.value(), 0);
    }

    private static void pick(LocalPlayer p, WheelEntry e) {
        if (!allowed(e)) {
            // The wheel stays open for another choice.
            ClientShims.overlay(Component.translatable("meccha.wheel.donor_pose"), false);
            return;
        }
        MecchaSound.tap();
        closeWheel();
        switch (e.kind()) {
            case POSE -> {
                if (!isLocalLocked()) lock(p, false);
                ClientNet.sendToServer(new PosePayload(e.value()));
            }
            case PROP -> {
                // The session painted the prop being taken off.
                if (BodyPaint.paintingProp()) BodyPaint.end();
                ClientNet.sendToServer(new SetPropPayload(e.value(), 0));
                if (e.value() >= 0) {
                    int[] saved = PropPaintStore.get(PropPaintStore.key(e.value(),
                            PropShapes.formOf(e.value(), 0), PropPaintStore.slot()));
                    ClientNet.sendToServer(new SetPropCanvasPayload(saved == null ? BodyCanvas.EMPTY : new BodyCanvas(saved)));
                }
            }
            default -> action(p, e.value());
        }
    }

    private static void action(LocalPlayer p, int action) {
        switch (action) {
            case FREEZE -> lock(p, true);
            case CRAWL -> ClientNet.sendToServer(CrawlPayload.INSTANCE);
            case SIZE -> ClientNet.sendToServer(new SetSizePayload(!Services.PLATFORM.get(p, PaintAttachments.SIZE_MINI)));
            case NUDGE, STRAIGHTEN -> {
                if (!isLocalLocked()) {
                    ClientShims.overlay(Component.translatable("meccha.wheel.need_lock"), false);
                } else if (action == NUDGE) {
                    ClientNet.sendToServer(NudgePayload.INSTANCE);
                } else {
                    RotateGizmo.reset();
                }
            }
            default -> leave();
        }
    }

    // ---- mouse -----------------------------------------------------------------

    /**
     * Mouse input of the lock, paint and wheel modes, polled from the HUD pass every frame and from
     * the client tick (the same cursor twice does nothing new).
     */
    static void frame(Minecraft mc, float partialTick) {
        LocalPlayer p = mc.player;
        boolean controls = wheelOpen || BodyPaint.isPainting() || isLocalLocked();
        if (p == null || ClientShims.screen(mc) != null || !controls) {
            endDrags();
            leftDown = rightDown = middleDown = false;
            return;
        }
        Window window = mc.getWindow();
        double mx = mc.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth();
        double my = mc.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight();
        long handle = window.handle();
        boolean left = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean right = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        boolean middle = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS;

        if (wheelOpen) {
            int index = PaintHud.wheelIndexAt(mx, my, window.getGuiScaledWidth(),
                    window.getGuiScaledHeight(), wheelEntries().size());
            if (index != wheelHover) hover(index);
            if (left && !leftDown) {
                if (index >= 0) pick(p, wheelEntries().get(index));
                else if (index == PaintHud.HUB) nextPage();
            }
            if (right && !rightDown) nextPage();
        } else {
            world(mc, p, mx, my, left, right, middle, partialTick);
        }
        leftDown = left;
        rightDown = right;
        middleDown = middle;
    }

    private static void world(Minecraft mc, LocalPlayer p, double mx, double my,
                              boolean left, boolean right, boolean middle, float partialTick) {
        boolean painting = BodyPaint.isPainting();
        RotateGizmo.updateHover(mx, my);
        MoveGizmo.updateHover(mx, my);

        if (left && !leftDown) {
            if (RotateGizmo.press(mx, my) || MoveGizmo.press(mx, my)) {
                gizmoDrag = true;
                Gizmos.setStroke(true);
            } else if (painting) {
                int swatch = PaintHud.swatchAt(mx, my, mc.getWindow().getGuiScaledHeight(),
                        ClientPaintState.palette().length);
                if (swatch >= 0) ClientPaintState.select(swatch);
                else stroking = true;
            }
        }
        if (left) {
            if (gizmoDrag) {
                RotateGizmo.drag(mx, my, partialTick);
                MoveGizmo.drag(mx, my);
            } else if (stroking) {
                BodyPaint.strokeAt(mx, my, partialTick);
            }
        } else if (leftDown) {
            endDrags();
        }

        if (right && !rightDown && painting) {
            Window w = mc.getWindow();
            boolean shift = InputConstants.isKeyDown(w, GLFW.GLFW_KEY_LEFT_SHIFT)
                    || InputConstants.isKeyDown(w, GLFW.GLFW_KEY_RIGHT_SHIFT);
            BodyPaint.sample(mx, my, partialTick, shift);
        }

        if (middle && !middleDown) {
            middleX = lastX = mx;
            middleY = lastY = my;
            turning = false;
        }
        if (middle) {
            if (!turning && Math.abs(mx - middleX) + Math.abs(my - middleY) > CLICK_SLOP) turning = true;
            if (turning) p.turn((mx - lastX) * TURN, (my - lastY) * TURN);
            lastX = mx;
            lastY = my;
        } else if (middleDown && !turning) {
            if (painting) {
                BodyPart part = BodyPaint.partUnder(mx, my, partialTick);
                // Hidden parts are not drawn, so they cannot be clicked: a click beside the body shows all.
                if (part != null) ClientPaintState.toggleHidden(part);
                else ClientPaintState.showAll();
            } else if (isLocalLocked()) {
                Gizmos.toggle();
            }
        }
    }

    /** Lets go of a gizmo drag or paint stroke. */
    private static void endDrags() {
        if (gizmoDrag) {
            RotateGizmo.release();
            MoveGizmo.release();
            Gizmos.setStroke(false);
        }
        gizmoDrag = false;
        stroking = false;
    }
}
