// Stand-in for Create's BeltConnectorItem (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.belt.item;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltPart;
import com.simibubi.create.content.kinetics.belt.BeltSlope;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Laying a belt between two shafts. */
public final class BeltConnectorItem {
    private BeltConnectorItem() {}

    /**
     * Lays a flat belt along the straight horizontal line from {@code start} to {@code end}: each block on the
     * way becomes a segment facing from start to end, the two ends pulleys (START and END), a shaft met in
     * between a PULLEY, the rest MIDDLE. Every segment knows the start as its controller, its index and the
     * belt's length.
     */
    public static void createBelts(Level level, BlockPos start, BlockPos end) {
        BlockPos diff = end.subtract(start);
        // Create's createBelts also lays sloped and vertical belts; this stub throws for those,
        // and also when start equals end, where both offsets are zero.
        if (diff.getY() != 0 || (diff.getX() != 0) == (diff.getZ() != 0))
            throw new IllegalArgumentException("The stand-in lays straight flat belts only: " + start + " to " + end);
        Direction facing = Direction.getNearest(diff.getX(), 0, diff.getZ());
        int length = Math.abs(diff.getX() + diff.getZ()) + 1;
        BlockPos pos = start;
        for (int i = 0; i < length; i++) {
            BeltPart part = i == 0 ? BeltPart.START : i == length - 1 ? BeltPart.END
                    : AllBlocks.SHAFT.has(level.getBlockState(pos)) ? BeltPart.PULLEY : BeltPart.MIDDLE;
            BlockState state = AllBlocks.BELT.getDefaultState().setValue(BeltBlock.HORIZONTAL_FACING, facing)
                    .setValue(BeltBlock.SLOPE, BeltSlope.HORIZONTAL).setValue(BeltBlock.PART, part);
            level.setBlock(pos, state, Block.UPDATE_ALL);
            if (level.getBlockEntity(pos) instanceof BeltBlockEntity be) {
                be.controller = start;
                be.index = i;
                be.beltLength = length;
            }
            pos = pos.relative(facing);
        }
    }
}
