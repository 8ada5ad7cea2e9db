package com.quavonix.client;

import com.quavonix.platform.Services;

/**
 * Whether a shader pack is actually in use, which hides the room's view
 * filters. Unlike {@link IrisCompat} (installed or not, Fabric only), this is
 * asked on both loaders, of the shader mod's own API where that mod is loaded.
 */
public final class ShaderCompat {
    private ShaderCompat() {}

    /** {@code IrisApi.getInstance().isShaderPackInUse()}, by reflection; false without Iris or Oculus. */
    public static boolean shadersActive() {
        if (!Services.PLATFORM.isModLoaded("iris") && !Services.PLATFORM.isModLoaded("oculus")) return false;
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            return (Boolean) api.getMethod("isShaderPackInUse").invoke(api.getMethod("getInstance").invoke(null));
        } catch (ReflectiveOperationException e) {
            // A mod of that id without this API: no pack is taken to be in use.
            return false;
        }
    }
}
