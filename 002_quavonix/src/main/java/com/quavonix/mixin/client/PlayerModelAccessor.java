package com.quavonix.mixin.client;

import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the player model's cloak part so the player renderer can hide the
 * cape on a painted body.
 */
@Mixin(class_591.class)
public interface PlayerModelAccessor {
    /**
     * The accessor binds to this field name; if it does not match, the mixin fails to apply.
     */
    @Accessor("field_3485")
    class_630 meccha$getCloak();
}
