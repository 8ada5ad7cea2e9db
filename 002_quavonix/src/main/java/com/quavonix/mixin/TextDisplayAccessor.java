/*
 * Mixin invoker interface that exposes the text display entity's text and background-color
 * setters; cast a TextDisplay to this type to call them.
 */
package com.quavonix.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.TextDisplay.class)
public interface TextDisplayAccessor {

	@Invoker("setText")
	void meccha$setText(Component text);

	@Invoker("setBackgroundColor")
	void meccha$setBackgroundColor(int color);
}
