package com.quavonix.registry;

import com.quavonix.QuavoNix;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sounds: the honk. */
public final class ModSounds {

    /**
     * Uses the same namespace as ModItems, so sound ids resolve under "quavonix".
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "quavonix");

    /**
     * Variable range means the audible distance scales with the volume the sound is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HONK =
            SOUNDS.register("honk", () -> SoundEvent.createVariableRangeEvent(QuavoNix.id("honk")));

    private ModSounds() {}
}
