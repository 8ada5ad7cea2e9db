package com.quavonix.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * The hider's keys: pose (R), honk (Y) and paint palette (F). Each field stays null until
 * {@link #register} runs, so readers check for null first.
 */
public final class KeyMappings {

    /** Key-binding screen category of the three keys. */
    public static final String CATEGORY = "key.categories.quavonix";

    public static KeyMapping POSE = null;
    public static KeyMapping HONK = null;
    public static KeyMapping PAINT = null;

    /** Mod-bus listener: creates the mappings with the default keys and registers them. */
    public static void register(RegisterKeyMappingsEvent event) {
        POSE = new KeyMapping("quavonix.key.pose", InputConstants.KEY_R, CATEGORY);
        HONK = new KeyMapping("quavonix.key.honk", InputConstants.KEY_Y, CATEGORY);
        PAINT = new KeyMapping("quavonix.key.paint", InputConstants.KEY_F, CATEGORY);
        event.register(POSE);
        event.register(HONK);
        event.register(PAINT);
    }

    private KeyMappings() {}
}
