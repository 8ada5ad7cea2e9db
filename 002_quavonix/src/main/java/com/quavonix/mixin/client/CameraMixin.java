package com.quavonix.mixin.client;

import com.quavonix.client.FreeCam;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Free-Cam: while active, pull the camera to the detached position instead of the player's eye.
 *
 * The injection runs at the tail of {@code alignWithEntity} — after vanilla has set
 * {@code position} from the entity — and overrides it, which is why it must be @TAIL.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    @Nullable
    private Entity entity;

    @Shadow
    protected abstract void setPosition(double x, double y, double z);

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void meccha$freeCamPosition(float partialTicks, CallbackInfo ci) {
        // Free-cam moves only the local player's own camera. When the camera follows any other
        // entity, vanilla placement is kept.
        if (!FreeCam.active() || entity != Minecraft.getInstance().player) {
            return;
        }
        // Overwrites the eye position vanilla just set, and uses the same partial tick so camera
        // motion stays smooth between ticks.
        Vec3 p = FreeCam.cameraPosition(entity, partialTicks);
        setPosition(p.x, p.y, p.z);
    }
}
