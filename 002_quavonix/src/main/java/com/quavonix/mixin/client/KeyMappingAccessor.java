package com.quavonix.mixin.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a mapping's bound key straight from the field. */
@Mixin(KeyMapping.class)
public interface KeyMappingAccessor {

    /**
     * Reads the key currently bound to the mapping, not its default.
     */
    @Accessor("key")
    InputConstants.Key meccha$key();
}
