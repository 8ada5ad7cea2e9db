package com.quavonix.mixin.client;

import com.quavonix.client.LockControls;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels {@code Minecraft.continueAttack} at the top while the local
 * player's controls are locked, so a held attack key does nothing.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftContinueAttackMixin {

    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void meccha$blockContinueAttack(boolean leftClick, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method body, so the held key neither keeps attacking
        // nor keeps breaking a block while the lock holds.
        if (LockControls.isLocalLocked()) ci.cancel();
    }
}
