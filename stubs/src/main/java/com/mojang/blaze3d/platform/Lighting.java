// Stand-in for Mojang's Lighting: the shader light directions (nothing is lit here).
package com.mojang.blaze3d.platform;

public final class Lighting {
    public static void setupForFlatItems() {}

    private Lighting() {}
}
