// Stand-in for Minecraft's LevelRenderer (only what Lorvevia calls).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** The level's renderer: remembers which sections were marked for a re-mesh; draws nothing. */
public class LevelRenderer {
    /** Packed light for sky 15 and block 15; the stand-in has no light engine behind a render view. */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    public int dirtyMarks;

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Only counts calls; Minecraft's marks the covered sections for rebuilding.
        dirtyMarks++;
    }
}
