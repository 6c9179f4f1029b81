// Stand-in for Create's KineticBlock (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A block that rotates; a kinetically different new state rebuilds its kinetics. */
public abstract class KineticBlock extends Block implements IRotate {

    public KineticBlock(Properties properties) {
        super(properties);
    }

    /** Same block and same rotation axis: the kinetics need no rebuild. */
    protected boolean areStatesKineticallyEquivalent(BlockState oldState, BlockState newState) {
        if (oldState.getBlock() != newState.getBlock())
            return false;
        return getRotationAxis(newState) == getRotationAxis(oldState);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Here a change to a state that is not kinetically equivalent detaches and reattaches the
        // kinetics at once; Create's onPlace instead only marks an equivalent change so that the
        // next speed update is skipped.
        if (level.isClientSide || oldState.getBlock() != state.getBlock()
                || areStatesKineticallyEquivalent(oldState, state))
            return;
        if (level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic) {
            kinetic.detachKinetics();
            kinetic.attachKinetics();
        }
    }
}
