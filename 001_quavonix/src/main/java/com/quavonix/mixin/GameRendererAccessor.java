/*
 * Lets code outside GameRenderer call its getFov method with a camera, the partial tick and a flag
 * for whether the player's field-of-view setting applies.
 */
package com.quavonix.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokes GameRenderer#getFov from outside the class. */
@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Invoker("getFov")
    double quavonix$getFov(Camera camera, float partialTick, boolean useFovSetting);
}
