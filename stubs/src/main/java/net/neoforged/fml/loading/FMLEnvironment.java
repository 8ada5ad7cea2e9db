// Stand-in for NeoForge's FMLEnvironment: which side this process is (set by the start).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    public static Dist getDist() { return dist; }

    private FMLEnvironment() {}
}
