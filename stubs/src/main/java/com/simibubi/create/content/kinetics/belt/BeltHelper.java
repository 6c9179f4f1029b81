// Stand-in for Create's BeltHelper (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.state.BlockState;

/** Positions along a belt. */
public final class BeltHelper {
    private BeltHelper() {}

    /** The position offset segments along the belt from its controller (its start). */
    public static BlockPos getPositionForOffset(BeltBlockEntity controller, int offset) {
        BlockPos pos = controller.getBlockPos();
        BlockState state = controller.getBlockState();
        if (!state.hasProperty(BeltBlock.HORIZONTAL_FACING))
            return pos;
        Vec3i step = state.getValue(BeltBlock.HORIZONTAL_FACING).getNormal();
        BeltSlope slope = state.getValue(BeltBlock.SLOPE);
        int rise = slope == BeltSlope.UPWARD ? 1 : slope == BeltSlope.DOWNWARD ? -1 : 0;
        if (slope == BeltSlope.VERTICAL)
            return pos.offset(0, offset, 0);
        return pos.offset(step.getX() * offset, rise * offset, step.getZ() * offset);
    }

    public static Direction facing(BeltBlockEntity be) {
        return be.getBlockState().getValue(BeltBlock.HORIZONTAL_FACING);
    }
}
