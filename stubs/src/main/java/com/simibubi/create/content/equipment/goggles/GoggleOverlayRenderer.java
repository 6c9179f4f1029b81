// Stand-in for Create's GoggleOverlayRenderer (only what Lorvevia calls).
package com.simibubi.create.content.equipment.goggles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Create's goggle overlay. */
public final class GoggleOverlayRenderer {
    private GoggleOverlayRenderer() {}

    /** The block whose information shows when looking at pos; the stand-in has no block that shows another's. */
    public static BlockPos proxiedOverlayPosition(Level level, BlockPos pos) {
        return pos;
    }
}
