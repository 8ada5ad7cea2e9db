// Stand-in for Minecraft's SoundEvent: a sound's id (sounds are printed here, not played).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;
    private final Float fixedRange;

    private SoundEvent(Identifier location, Float fixedRange) {
        this.location = ResourceLocation.of(location);
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(Identifier location) { return new SoundEvent(location, null); }

    public ResourceLocation getLocation() { return location; }
    public ResourceLocation location() { return location; }

    /** How far the sound carries at a volume, as Minecraft reckons it: 16 blocks a unit of volume above 1. */
    public float getRange(float volume) {
        return fixedRange != null ? fixedRange : volume > 1.0F ? 16.0F * volume : 16.0F;
    }

    @Override public String toString() { return location.toString(); }
}
