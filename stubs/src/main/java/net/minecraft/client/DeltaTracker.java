// Stand-in for Minecraft's DeltaTracker (only what Lorvevia calls).
package net.minecraft.client;

/** How far the frame is between two game ticks. */
@FunctionalInterface
public interface DeltaTracker {
    /** The fraction of the tick passed, from 0 to 1. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
