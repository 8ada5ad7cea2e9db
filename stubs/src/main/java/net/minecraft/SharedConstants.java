// Stand-in for Minecraft's SharedConstants: the game version the stand-in reports.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public final class SharedConstants {
    /** The data version the stand-in reports as current. */
    public static final int DATA_VERSION = 4903;

    private static final WorldVersion CURRENT = new WorldVersion.Simple("standin", "stand-in", new DataVersion(DATA_VERSION, "main"), true);

    public static WorldVersion getCurrentVersion() { return CURRENT; }

    private SharedConstants() {}
}
