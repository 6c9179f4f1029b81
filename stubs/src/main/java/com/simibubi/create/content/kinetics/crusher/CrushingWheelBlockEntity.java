// Stand-in for Create's CrushingWheelBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * A crushing wheel. When its speed changes it looks for a wheel on the same axis two blocks away
 * and sets the controller between them: VALID while the two turn against each other, FACING the
 * way both rims move at the gap (a speed turns its wheel by the right-hand rule around the
 * positive axis), crushing at the slower wheel's speed.
 */
public class CrushingWheelBlockEntity extends KineticBlockEntity {

    private boolean controllersChanged = true;

    public CrushingWheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        super.onSpeedChanged(previousSpeed);
        controllersChanged = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide || !controllersChanged)
            return;
        controllersChanged = false;
        Direction.Axis axis = getBlockState().getValue(BlockStateProperties.AXIS);
        for (Direction d : Direction.values())
            if (d.getAxis() != axis)
                updateController(axis, d);
    }

    private void updateController(Direction.Axis axis, Direction towards) {
        BlockPos gap = worldPosition.relative(towards);
        BlockState gapState = level.getBlockState(gap);
        boolean isController = AllBlocks.CRUSHING_WHEEL_CONTROLLER.has(gapState);
        if (!(level.getBlockEntity(worldPosition.relative(towards, 2)) instanceof CrushingWheelBlockEntity other)
                || other.getBlockState().getValue(BlockStateProperties.AXIS) != axis
                || !(gapState.isAir() || isController))
            return;
        float mine = getSpeed();
        float theirs = other.getSpeed();
        boolean valid = mine != 0 && theirs != 0 && Math.signum(mine) != Math.signum(theirs);
        BlockState controller = isController ? gapState : AllBlocks.CRUSHING_WHEEL_CONTROLLER.getDefaultState();
        controller = controller.setValue(CrushingWheelControllerBlock.VALID, valid);
        if (valid) {
            Vec3i a = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE).getNormal();
            Vec3i b = towards.getNormal();
            int sign = mine > 0 ? 1 : -1;
            controller = controller.setValue(CrushingWheelControllerBlock.FACING, Direction.getNearest(
                    sign * (a.getY() * b.getZ() - a.getZ() * b.getY()),
                    sign * (a.getZ() * b.getX() - a.getX() * b.getZ()),
                    sign * (a.getX() * b.getY() - a.getY() * b.getX())));
        }
        if (controller != gapState)
            level.setBlock(gap, controller, 3);
        if (level.getBlockEntity(gap) instanceof CrushingWheelControllerBlockEntity be) {
            be.crushSpeed = valid ? Math.min(Math.abs(mine), Math.abs(theirs)) : 0;
            be.sendData();
        }
    }
}
