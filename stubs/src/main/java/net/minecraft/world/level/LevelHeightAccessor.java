// Stand-in for Minecraft's LevelHeightAccessor (only what Lorvevia calls).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** Lowest buildable y, inclusive. */
    int getMinBuildHeight();

    /** Highest buildable y, exclusive. */
    int getMaxBuildHeight();

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }
}
