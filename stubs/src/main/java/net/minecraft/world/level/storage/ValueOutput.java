// Stand-in for Minecraft's ValueOutput: where an entity or block entity writes its saved data.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putInt(String key, int value);
    void putFloat(String key, float value);
    void putString(String key, String value);
    void putIntArray(String key, int[] value);
}
