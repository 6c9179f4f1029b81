/*
 * Supplies the outline shape for block states of the mod's machine blocks.
 */
package com.lorvevia.shape;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Outline shapes of the mod's non-cubic machine blocks. */
public final class BlockShapes {
    private BlockShapes() {}

    /** The shape of a block state; the expander and the column parts fill their whole block. */
    public static VoxelShape of(BlockState state) {
        // Every state gets the full unit cube; the state argument is not read.
        return Shapes.block();
    }
}
