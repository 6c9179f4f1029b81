// Stand-in for Minecraft's LevelReader (only what Lorvevia calls).
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter, LevelHeightAccessor {
    /** Whether the chunk at chunk coordinates (x, z) is loaded. */
    boolean hasChunk(int chunkX, int chunkZ);

    boolean isClientSide();
}
