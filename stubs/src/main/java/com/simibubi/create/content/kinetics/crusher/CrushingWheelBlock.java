// Stand-in for Create's CrushingWheelBlock (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A crushing wheel turning around its AXIS, a shaft on both ends. Two wheels on the same axis
 * with one block between them make that block a crushing wheel controller; a wheel taken away
 * takes the controllers beside it along.
 */
public class CrushingWheelBlock extends RotatedPillarKineticBlock implements IBE<CrushingWheelBlockEntity> {

    public CrushingWheelBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (newState.is(this))
            return;
        for (Direction d : Direction.values()) {
            BlockPos side = pos.relative(d);
            if (d.getAxis() != state.getValue(AXIS) && AllBlocks.CRUSHING_WHEEL_CONTROLLER.has(level.getBlockState(side)))
                level.setBlock(side, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Override
    public Class<CrushingWheelBlockEntity> getBlockEntityClass() {
        return CrushingWheelBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CrushingWheelBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.CRUSHING_WHEEL.get();
    }
}
