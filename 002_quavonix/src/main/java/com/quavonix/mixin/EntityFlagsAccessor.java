/*
 * Static Mixin accessor for the entity class's shared-flags data key; Mixin replaces the body, so
 * the AssertionError is reached only if the mixin is not applied.
 */
package com.quavonix.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the entity's shared-flags data key. */
@Mixin(Entity.class)
public interface EntityFlagsAccessor {

	@Accessor("DATA_SHARED_FLAGS_ID")
	static EntityDataAccessor<Byte> mecchaSharedFlags() {
		throw new AssertionError();
	}
}
