package com.quavonix.mixin;

import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;
import com.quavonix.pose.PropShapes;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Player size overrides: a player in a prop takes the prop's dimensions, and a
 * crawling player is held in the swimming pose.
 */
@Mixin(Player.class)
public abstract class PlayerPoseMixin {

    /** A player with a prop gets the prop's modelled size from {@link PropShapes}. */
    @Inject(method = "getDefaultDimensions", at = @At("HEAD"), cancellable = true)
    private void meccha$propDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        Player self = (Player) (Object) this;

        Integer prop = Services.PLATFORM.getOrNull(self, PaintAttachments.PROP);
        // A missing or negative PROP leaves vanilla's dimensions.
        if (prop != null && prop >= 0) {
            Integer propVariant = Services.PLATFORM.getOrNull(self, PaintAttachments.PROP_VARIANT);
            // A missing variant falls back to 0, as in the bounding-box code.
            int variant = propVariant == null ? 0 : propVariant;
            // These sizes are scalable, so the player's scale is applied to them. The width is the
            // full boxXZ, which the bounding box splits into two halves.
            cir.setReturnValue(EntityDimensions.scalable(
                    (float) PropShapes.boxXZOf(prop, variant),
                    (float) PropShapes.boxYOf(prop, variant)));
            return;
        }
    }

    /**
     * Force-crawl: a CRAWLING player who isn't sleeping or riding is set to
     * {@code SWIMMING} right after vanilla's pose update.
     */
    @Inject(method = "updatePlayerPose", at = @At("TAIL"))
    private void meccha$forceCrawl(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // Sleeping and riding players keep their own pose.
        if (Boolean.TRUE.equals(Services.PLATFORM.getOrNull(self, PaintAttachments.CRAWLING))
                && !self.isSleeping() && !self.isPassenger()) {
            // Set at TAIL, so it replaces whatever pose vanilla just chose on every update.
            self.setPose(Pose.SWIMMING);
        }
    }
}
