package com.quavonix.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The detached camera of the lock and paint modes. While active it orbits the local player's body
 * at a fixed distance along the look direction, without the wall clipping of the vanilla
 * third-person camera, so a player pressed into a wall can still see (and paint) their front.
 * The look is turned by a wheel drag ({@link LockControls}); {@code CameraMixin} applies the
 * position.
 */
public final class FreeCam {

    private FreeCam() {}

    /** Orbit radius in blocks at body scale 1. */
    private static final double DISTANCE = 3.0;

    private static boolean active;
    /** The camera type before the free camera switched to third person; restored on disable. */
    private static CameraType previous;

    public static boolean active() {
        return active;
    }

    /** Detaches the camera. The vanilla camera is set to third person so the own body renders. */
    public static void enable() {
        if (active) return;
        Minecraft mc = Minecraft.getInstance();
        previous = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        active = true;
    }

    /** Back to the player's own camera; safe to call when not active. */
    public static void disable() {
        if (!active) return;
        active = false;
        if (previous != null) Minecraft.getInstance().options.setCameraType(previous);
        previous = null;
    }

    /**
     * The camera position for {@code entity} at this partial tick: the body centre (following a
     * move being previewed) minus the view direction times the orbit radius.
     */
    public static Vec3 cameraPosition(Entity entity, float partialTicks) {
        Vec3 centre = new Vec3(Mth.lerp(partialTicks, entity.xo, entity.getX()),
                Mth.lerp(partialTicks, entity.yo, entity.getY()) + entity.getBbHeight() * 0.5,
                Mth.lerp(partialTicks, entity.zo, entity.getZ()));
        if (entity instanceof Player p) centre = centre.add(MoveGizmo.renderOffset(p));
        // The radius follows the body size, with the same 0.35 floor as the gizmos.
        double scale = entity instanceof LivingEntity living ? Math.max(0.35, living.getScale()) : 1.0;
        return centre.subtract(entity.getViewVector(partialTicks).scale(DISTANCE * scale));
    }
}
