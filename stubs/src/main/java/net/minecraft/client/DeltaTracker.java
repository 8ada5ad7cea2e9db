// Stand-in for Minecraft's DeltaTracker: the frame's tick timing, handed to HUD layers.
package net.minecraft.client;

public interface DeltaTracker {
    /** A frame that falls exactly on a tick. */
    DeltaTracker ZERO = runsNormally -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
