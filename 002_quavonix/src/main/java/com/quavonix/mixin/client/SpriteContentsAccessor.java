/*
 * Gives client code read access to a sprite's original native image through a Mixin-generated
 * accessor on SpriteContents.
 */
package com.quavonix.mixin.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a sprite's original image. */
@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {

    /**
     * Mixin supplies this method's body, returning the private originalImage field.
     */
    @Accessor("originalImage")
    NativeImage meccha$originalImage();
}
