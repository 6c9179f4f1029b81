// Stand-in for Minecraft's LevelHeightAccessor (only what Lorvevia calls).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** Lowest buildable y, inclusive. */
    int getMinBuildHeight();

    /** Highest buildable y, exclusive (an implementation gives this or {@link #getHeight()}). */
    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    /** How many block layers high the buildable space is (an implementation gives this or the maximum). */
    default int getHeight() {
        // Has a default here; Minecraft's leaves getHeight abstract.
        return getMaxBuildHeight() - getMinBuildHeight();
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }
}
