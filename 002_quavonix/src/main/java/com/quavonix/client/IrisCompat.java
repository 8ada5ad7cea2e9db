package com.quavonix.client;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Detects whether a shader-pack mod (Iris / Oculus) is installed. The result
 * is looked up once and cached.
 */
public final class IrisCompat {
    /**
     * Null means not yet looked up; the first call fixes the answer for the rest of the run.
     */
    private static Boolean active;

    private IrisCompat() {}

    public static boolean active() {
        if (active == null) {
            FabricLoader loader = FabricLoader.getInstance();
            active = loader.isModLoaded("iris") || loader.isModLoaded("oculus");
        }
        return active;
    }
}
