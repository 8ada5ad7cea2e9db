/*
 * Mixin interface that exposes the display entity's billboard setter; cast a Display to this type
 * to call it.
 */
package com.quavonix.mixin;

import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the display entity's billboard setter. */
@Mixin(Display.class)
public interface DisplayAccessor {

	@Invoker("setBillboardConstraints")
	void meccha$setBillboard(Display.BillboardConstraints mode);
}
