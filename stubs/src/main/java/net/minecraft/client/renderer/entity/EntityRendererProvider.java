// Stand-in for Minecraft's EntityRendererProvider: only its Context, what the game builds entity renderers with and hands to render-layer callbacks.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    /** What renderers are built with (the stand-in's renderers need nothing from it). */
    class Context {
        public Context() {}
    }
}
