/*
 * Attaches typed data to an EntityRenderState by key: the static get and set cast the state to
 * this interface and delegate to its two accessors.
 */
package com.quavonix.fabric.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.context.ContextKey;

public interface EntityRenderStateExtension {
    <T> T meccha$getRenderData(ContextKey<T> key);

    <T> void meccha$setRenderData(ContextKey<T> key, T data);

    static <T> T get(EntityRenderState state, ContextKey<T> key) {
        // The cast throws ClassCastException if the given state does not implement this interface.
        return ((EntityRenderStateExtension) state).meccha$getRenderData(key);
    }

    static <T> void set(EntityRenderState state, ContextKey<T> key, T data) {
        ((EntityRenderStateExtension) state).meccha$setRenderData(key, data);
    }
}
