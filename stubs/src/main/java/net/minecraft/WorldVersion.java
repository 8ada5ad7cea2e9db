// Stand-in for Minecraft's WorldVersion: the running game's version and data version.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public interface WorldVersion {
    String id();
    String name();
    DataVersion dataVersion();
    boolean stable();

    record Simple(String id, String name, DataVersion dataVersion, boolean stable) implements WorldVersion {}
}
