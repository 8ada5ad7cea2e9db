// Stand-in for Minecraft's DeltaTracker: how far between two game ticks a frame is drawn (the stand-in draws on whole ticks).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0F; }
    };

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
