// Stand-in for Create's DirectionalAxisKineticBlock (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A directional kinetic block whose axis lies across its facing: of the two axes left, the first
 * (in X, Y, Z order) when AXIS_ALONG_FIRST_COORDINATE is set, else the second.
 */
public abstract class DirectionalAxisKineticBlock extends DirectionalKineticBlock {

    public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");

    public DirectionalAxisKineticBlock(Properties properties) {
        super(properties);
        // Placement leaves this flag false in this stub, whichever way the block is placed;
        // Create's block picks it from the placement and from a shaft on the clicked face.
        registerDefaultState(defaultBlockState().setValue(AXIS_ALONG_FIRST_COORDINATE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS_ALONG_FIRST_COORDINATE);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        Direction.Axis facing = state.getValue(FACING).getAxis();
        boolean first = state.getValue(AXIS_ALONG_FIRST_COORDINATE);
        return switch (facing) {
            case X -> first ? Direction.Axis.Y : Direction.Axis.Z;
            case Y -> first ? Direction.Axis.X : Direction.Axis.Z;
            case Z -> first ? Direction.Axis.X : Direction.Axis.Y;
        };
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == getRotationAxis(state);
    }
}
