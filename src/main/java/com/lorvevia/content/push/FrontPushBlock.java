/*
 * Adapts Create's pump so that a subclass keeps the pump's behaviour but takes rotation only
 * through its back face and fills a whole block.
 */
package com.lorvevia.content.push;

import com.simibubi.create.content.fluids.pump.PumpBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A pump-like machine that pushes its fluid out of its front and takes its shaft on its back. */
public abstract class FrontPushBlock extends PumpBlock {
    private final boolean smallCog;

    /** {@code smallCog}: whether the block also meshes with cogwheels like a pump does. */
    protected FrontPushBlock(BlockBehaviour.Properties properties, boolean smallCog) {
        super(properties);
        // Fixed at construction, and isSmallCog reports it unchanged for the block's lifetime.
        this.smallCog = smallCog;
    }

    @Override
    public boolean isSmallCog() {
        return smallCog;
    }

    /** The shaft enters on the back face only. */
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // With FACING north, only the south face accepts a shaft. Every other face returns false,
        // the front included.
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always a full cube, whatever the state, in place of the pump's own outline.
        return Shapes.block();
    }
}
