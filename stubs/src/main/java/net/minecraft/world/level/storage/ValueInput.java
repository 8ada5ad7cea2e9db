// Stand-in for Minecraft's ValueInput: saved data an entity or block entity reads back; a missing value is empty or the fallback.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);
    int getIntOr(String key, int fallback);
    float getFloatOr(String key, float fallback);
    Optional<String> getString(String key);
    String getStringOr(String key, String fallback);
    Optional<int[]> getIntArray(String key);
}
