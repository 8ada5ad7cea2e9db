// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mapping to the game's options (their list of key mappings).
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyMappingHelper {
    /** Adds the mapping to the controls; a second mapping with the same name fails, as Fabric's does. */
    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        Options options = Minecraft.getInstance().options;
        for (KeyMapping existing : options.keyMappings) {
            if (existing == keyMapping || existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("Attempted to register two key mappings with equal ID: " + keyMapping.getName() + "!");
            }
        }
        options.keyMappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        options.keyMappings[options.keyMappings.length - 1] = keyMapping;
        return keyMapping;
    }

    private KeyMappingHelper() {}
}
