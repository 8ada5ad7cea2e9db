/*
 * Generates a setter and getter for a renderer's shadowRadius field, so code elsewhere can read
 * and change how large an entity's shadow is drawn.
 */
package com.quavonix.mixin;

import net.minecraft.client.renderer.entity.EntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@code EntityRenderer.shadowRadius} field via {@code @Accessor}.
 */
@Mixin(EntityRenderer.class)
public interface EntityRendererMixin {

    @Accessor("shadowRadius")
    void quavonix$setShadowRadius(float value);

    @Accessor("shadowRadius")
    float quavonix$getShadowRadius();
}
