package com.quavonix.client;

import com.quavonix.mixin.client.KeyMappingAccessor;
import com.quavonix.mixin.client.SpriteContentsAccessor;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.texture.SpriteContents;

/**
 * Typed wrappers around the mixin accessors for Minecraft members that aren't otherwise reachable.
 *
 * <ul>
 *   <li>{@link #boundKey}: the key bound to a {@code KeyMapping}.</li>
 *   <li>{@link #originalImage}: the original image of a {@code SpriteContents}.</li>
 * </ul>
 */
public final class ClientAccessors {
	/**
	 * Static helpers only.
	 */
	private ClientAccessors() {}

	/** The image a texture sprite was loaded from. */
	public static NativeImage originalImage(SpriteContents contents) {
		// The cast only works when the SpriteContentsAccessor mixin is applied to SpriteContents.
		// Without it this throws ClassCastException.
		return ((SpriteContentsAccessor) contents).meccha$originalImage();
	}

	/** The key currently bound to a mapping, read through the accessor. */
	public static InputConstants.Key boundKey(KeyMapping mapping) {
		// Same requirement: the KeyMappingAccessor mixin must be applied to KeyMapping.
		return ((KeyMappingAccessor) mapping).meccha$key();
	}
}
