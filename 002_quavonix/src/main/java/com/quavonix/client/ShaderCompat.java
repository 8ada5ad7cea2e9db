package com.quavonix.client;

/**
 * Whether a shader pack is actually in use, which hides the room's view
 * filters. Unlike {@link IrisCompat} (installed or not, Fabric only), this is
 * asked on both loaders.
 */
public final class ShaderCompat {
    private ShaderCompat() {}

    /** No shader-pack mod can be loaded on this client, so no pack is ever in use. */
    public static boolean shadersActive() {
        return false;
    }
}
