// Stand-in for Minecraft's SoundManager: a sound played is printed (there is no sound output).
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;

import standin.Out;

public class SoundManager {
    public void play(SoundInstance sound) {
        Out.line(String.format(Locale.ROOT, "[client] sound %s volume %.2f pitch %.2f", sound.getLocation(), sound.getVolume(), sound.getPitch()));
    }
}
