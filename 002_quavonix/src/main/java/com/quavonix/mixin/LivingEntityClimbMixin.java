package com.quavonix.mixin;

import com.quavonix.movement.Climb;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Wall-climbing: a non-spectator player holding jump and sneak next to a climbable block counts
 * as on a climbable, when climbing is enabled.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityClimbMixin {

	@Shadow protected boolean jumping;

	/** The climb check is run at most once per tick and its result reused. */
	@Unique private int meccha$climbTick = -1;
	@Unique private boolean meccha$climbing;

	@Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
	private void meccha$wallClimb(CallbackInfoReturnable<Boolean> cir) {
		LivingEntity self = (LivingEntity)(Object) this;
		// The cheap input checks run before any block scan.
		if (!jumping || !self.isShiftKeyDown() || !(self instanceof Player) || self.isSpectator()) return;
		if (!Climb.enabled()) return;
		// onClimbable can be asked several times a tick; the scan runs once per tickCount, and -1
		// forces it on the first call.
		if (meccha$climbTick != self.tickCount) {
			meccha$climbTick = self.tickCount;
			meccha$climbing = Climb.nearClimbableBlock(self);
		}
		// When not wall-climbing, the normal result stands, so ladders still work.
		if (meccha$climbing) cir.setReturnValue(true);
	}
}
