/*
 * Resolves, once during class initialization, method handles for client members that exist under
 * different names or owners across game builds, and exposes small wrappers that pick whichever
 * handle resolved. Each lookup sits in its own try, so a missing member only leaves that one
 * handle null. Every wrapper catches Throwable from the invocation and returns a neutral value
 * (null, false or Vec3.ZERO), or in the overlay case falls back to a chat line. Callers must
 * therefore handle those neutral results instead of exceptions.
 */
package com.quavonix.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Client-API accessors whose names differ between Minecraft builds
 * (GameRenderer.getMainCamera vs mainCamera, Minecraft.getToastManager vs
 * Gui.toastManager, ...) are resolved once by reflection, so one mod jar
 * works with either form. Missing members resolve to null handles.
 */
public final class ClientShims {
    private ClientShims() {}

    /**
     * A handle left null marks a member this build lacks; the wrappers test handles before
     * invoking them, except cameraPos, which leans on its catch instead.
     */
    private static final MethodHandle MAIN_CAMERA_NEW;
    private static final MethodHandle MAIN_CAMERA_OLD;
    private static final MethodHandle TOASTS_NEW;
    private static final MethodHandle TOASTS_OLD;
    /** SubmitNodeCollector.submitMovingBlock(PoseStack, MovingBlockRenderState). */
    private static final MethodHandle SUBMIT_BLOCK_2;
    /** ...(PoseStack, MovingBlockRenderState, int). */
    private static final MethodHandle SUBMIT_BLOCK_3;
    /** Minecraft.screen (field) vs Gui.screen() (method). */
    private static final MethodHandle SCREEN_FIELD;
    private static final MethodHandle GUI_SCREEN;
    /** Gui.setOverlayMessage(Component, boolean) - the action-bar line. */
    private static final MethodHandle SET_OVERLAY;
    /** Options.hideGui field getter. */
    private static final MethodHandle HIDE_GUI;
    /** Options.hideGui field setter vs Gui.hud (field) -> isHidden()
     *  / toggle() - hiding the HUD. */
    private static final MethodHandle HIDE_GUI_SET;
    private static final MethodHandle HUD_FIELD;
    private static final MethodHandle HUD_HIDDEN;
    private static final MethodHandle HUD_TOGGLE;
    /** The level's main render target: Minecraft.getMainRenderTarget()
     *  vs GameRenderer.mainRenderTarget(). */
    private static final MethodHandle TARGET_OLD;
    private static final MethodHandle TARGET_NEW;
    static {
        // A public lookup combined with getMethod/getField only sees public members, so a member
        // that exists but is not public resolves to null just like a missing one.
        MethodHandles.Lookup l = MethodHandles.publicLookup();
        MethodHandle camNew = null;
        MethodHandle camOld = null;
        try {
            // Both camera accessors are tried independently; cameraPos prefers the newer one when
            // both resolved.
            camNew = l.unreflect(GameRenderer.class.getMethod("mainCamera"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            camOld = l.unreflect(GameRenderer.class.getMethod("getMainCamera"));
        } catch (ReflectiveOperationException ignored) {
        }
        MAIN_CAMERA_NEW = camNew;
        MAIN_CAMERA_OLD = camOld;
        MethodHandle toastNew = null;
        MethodHandle toastOld = null;
        try {
            // The newer toast accessor is on Gui and the older one on Minecraft, so toasts()
            // invokes each handle on a different receiver.
            toastNew = l.unreflect(Gui.class.getMethod("toastManager"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            toastOld = l.unreflect(Minecraft.class.getMethod("getToastManager"));
        } catch (ReflectiveOperationException ignored) {
        }
        TOASTS_NEW = toastNew;
        TOASTS_OLD = toastOld;
        // Moving-block submit: both shapes resolved.
        MethodHandle mb2 = null;
        MethodHandle mb3 = null;
        try {
            // The two- and three-argument submitMovingBlock shapes are resolved separately, so
            // one, both or neither handle may be non-null.
            mb2 = l.unreflect(SubmitNodeCollector.class.getMethod(
                    "submitMovingBlock", PoseStack.class, MovingBlockRenderState.class));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            mb3 = l.unreflect(SubmitNodeCollector.class.getMethod(
                    "submitMovingBlock", PoseStack.class, MovingBlockRenderState.class, int.class));
        } catch (ReflectiveOperationException ignored) {
        }
        SUBMIT_BLOCK_2 = mb2;
        SUBMIT_BLOCK_3 = mb3;
        MethodHandle screenField = null;
        MethodHandle guiScreen = null;
        MethodHandle setOverlay = null;
        MethodHandle hideGui = null;
        MethodHandle targetOld = null;
        MethodHandle targetNew = null;
        MethodHandle hideGuiSet = null;
        MethodHandle hudField = null;
        MethodHandle hudHidden = null;
        MethodHandle hudToggle = null;
        try {
            screenField = l.unreflectGetter(Minecraft.class.getField("screen"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            guiScreen = l.unreflect(Gui.class.getMethod("screen"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            setOverlay = l.unreflect(Gui.class.getMethod("setOverlayMessage", Component.class, boolean.class));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            hideGui = l.unreflectGetter(Options.class.getField("hideGui"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            targetOld = l.unreflect(Minecraft.class.getMethod("getMainRenderTarget"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            targetNew = l.unreflect(GameRenderer.class.getMethod("mainRenderTarget"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            // The hideGui getter and setter are looked up apart; hideGui uses only the getter and
            // setHudHidden only the setter.
            hideGuiSet = l.unreflectSetter(Options.class.getField("hideGui"));
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            // The four HUD steps share one try: a failure part-way leaves the earlier handles set
            // and the later ones null, which is why the wrappers test every HUD handle they use.
            // LinkageError is caught too, because loading the Hud class can fail with more than a
            // reflective exception.
            Class<?> hudCls = Class.forName("net.minecraft.client.gui.Hud");
            hudField = l.unreflectGetter(net.minecraft.client.gui.Gui.class.getField("hud"));
            hudHidden = l.unreflect(hudCls.getMethod("isHidden"));
            hudToggle = l.unreflect(hudCls.getMethod("toggle"));
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        SCREEN_FIELD = screenField;
        GUI_SCREEN = guiScreen;
        SET_OVERLAY = setOverlay;
        HIDE_GUI = hideGui;
        TARGET_OLD = targetOld;
        TARGET_NEW = targetNew;
        HIDE_GUI_SET = hideGuiSet;
        HUD_FIELD = hudField;
        HUD_HIDDEN = hudHidden;
        HUD_TOGGLE = hudToggle;
    }

    /** The open screen: Minecraft.screen where it exists, else Gui.screen(). */
    public static Screen screen(Minecraft mc) {
        try {
            if (SCREEN_FIELD != null) {
                // The Minecraft.screen field wins when present; Gui.screen() is consulted only
                // when that field did not resolve.
                return (Screen) SCREEN_FIELD.invoke(mc);
            }
            return GUI_SCREEN == null ? null
                    : (Screen) GUI_SCREEN.invoke(mc.gui);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Gui.setOverlayMessage where it exists, a chat line otherwise. */
    public static void overlay(Component line, boolean animate) {
        Minecraft mc = Minecraft.getInstance();
        if (SET_OVERLAY != null) {
            try {
                // If this call throws, control falls through to the chat fallback below instead of
                // returning.
                SET_OVERLAY.invoke(mc.gui, line, animate);
                return;
            } catch (Throwable ignored) {
            }
        }
        // Without a player there is nowhere to show the line, so it is dropped silently.
        if (mc.player != null) {
            mc.player.sendSystemMessage(line);
        }
    }

    /** The "hide GUI" mode: Options.hideGui field where it exists,
     *  else Gui.hud.isHidden(). */
    public static boolean hideGui(Minecraft mc) {
        try {
            if (HIDE_GUI != null) {
                return (boolean) HIDE_GUI.invoke(mc.options);
            }
            // With no hideGui field the answer comes from Hud.isHidden(), and is false when those
            // handles are missing.
            return HUD_FIELD != null && HUD_HIDDEN != null
                    && (boolean) HUD_HIDDEN.invoke(HUD_FIELD.invoke(mc.gui));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Shows/hides the HUD - sets Options.hideGui, or calls
     *  Gui.hud.toggle() when isHidden disagrees. @return false when the
     *  build exposes neither. */
    public static boolean setHudHidden(Minecraft mc, boolean hidden) {
        try {
            if (HIDE_GUI_SET != null) {
                HIDE_GUI_SET.invoke(mc.options, hidden);
                return true;
            }
            if (HUD_FIELD != null && HUD_HIDDEN != null && HUD_TOGGLE != null) {
                Object hud = HUD_FIELD.invoke(mc.gui);
                // Toggling only on disagreement makes the call idempotent: asking for hidden=true
                // twice leaves the HUD hidden rather than flipping it back to visible.
                if ((boolean) HUD_HIDDEN.invoke(hud) != hidden) {
                    HUD_TOGGLE.invoke(hud);
                }
                return true;
            }
            // Returning false tells the caller the HUD state was not changed at all.
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The level's main render target. */
    public static RenderTarget mainTarget(Minecraft mc) {
        try {
            // The Minecraft accessor is tried first; the GameRenderer one is used only if the
            // first did not resolve.
            if (TARGET_OLD != null) {
                return (RenderTarget) TARGET_OLD.invoke(mc);
            }
            return TARGET_NEW == null ? null
                    : (RenderTarget) TARGET_NEW.invoke(mc.gameRenderer);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The toast manager, or null if the build exposes neither accessor. */
    public static ToastManager toasts() {
        try {
            Minecraft mc = Minecraft.getInstance();
            // Gui.toastManager() takes precedence over the Minecraft accessor; a null result means
            // neither resolved or the call failed.
            Object mgr = TOASTS_NEW != null ? TOASTS_NEW.invoke(mc.gui)
                    : TOASTS_OLD != null ? TOASTS_OLD.invoke(mc) : null;
            return (ToastManager) mgr;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The active camera's world position. */
    public static Vec3 cameraPos() {
        try {
            // If neither camera handle resolved, invoking the null old handle throws, and the
            // catch returns Vec3.ZERO exactly as for any other failure.
            Object cam = MAIN_CAMERA_NEW != null
                    ? MAIN_CAMERA_NEW.invoke(Minecraft.getInstance().gameRenderer)
                    : MAIN_CAMERA_OLD.invoke(Minecraft.getInstance().gameRenderer);
            return ((Camera) cam).position();
        } catch (Throwable t) {
            return Vec3.ZERO;
        }
    }

}
