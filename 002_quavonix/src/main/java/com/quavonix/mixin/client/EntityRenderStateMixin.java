package com.quavonix.mixin.client;

import com.quavonix.fabric.render.EntityRenderStateExtension;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.context.ContextKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Gives every {@link EntityRenderState} a per-instance map of Quavonix render data,
 * keyed by {@link ContextKey} and exposed through {@link EntityRenderStateExtension}.
 */
@Mixin(EntityRenderState.class)
public abstract class EntityRenderStateMixin implements EntityRenderStateExtension {
	/**
	 * One map per render state instance, so values set on one state are never visible on another.
	 */
	@Unique
	private final Map<ContextKey<?>, Object> meccha$renderData = new HashMap<>();

	@Override
	@SuppressWarnings("unchecked")
	public <T> T meccha$getRenderData(ContextKey<T> key) {
		// The setter ties each value's type to its key, so this cast holds. A key that was never
		// set yields null.
		return (T) this.meccha$renderData.get(key);
	}

	@Override
	public <T> void meccha$setRenderData(ContextKey<T> key, T value) {
		// A later put under the same key replaces the earlier value.
		this.meccha$renderData.put(key, value);
	}
}
