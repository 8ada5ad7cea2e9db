/*
 * Intercepts the size every living entity reports for a pose, but only overrides it for players
 * that HiderHitboxes maps to a pose id. For those players, the hitbox comes from that id scaled by
 * the player's own scale. In every other case the method returns early, and the vanilla dimensions
 * are used.
 */
package com.quavonix.mixin;

import com.quavonix.game.HiderHitboxes;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces a player's {@code getDimensions(Pose)} result with the hitbox for the hider's chosen
 * pose (see {@link HiderHitboxes#dimsFor}).
 */
@Mixin(LivingEntity.class)
public abstract class PlayerDimensionsMixin {

    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void quavonix$poseDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        // The mixin targets LivingEntity, so any entity that is not a player must fall through
        // untouched.
        if (!((Object) this instanceof Player self)) return;
        int poseId = HiderHitboxes.poseIdFor(self);
        // A negative id is treated as no hider pose, and the vanilla result is kept.
        if (poseId < 0) return;
        EntityDimensions d = HiderHitboxes.dimsFor(poseId, self.getScale());
        // A null result from dimsFor also leaves the vanilla dimensions in place.
        if (d != null) cir.setReturnValue(d);
    }
}
