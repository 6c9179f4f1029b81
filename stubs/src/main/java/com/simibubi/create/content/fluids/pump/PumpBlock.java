// Stand-in for Create's PumpBlock (only what Lorvevia calls).
package com.simibubi.create.content.fluids.pump;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** The mechanical pump: a small cog on the axis of its FACING, pushing out of its front; its ends take pipes, not shafts. */
public abstract class PumpBlock extends DirectionalKineticBlock implements ICogWheel, IBE<PumpBlockEntity> {

    public PumpBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return false;
    }
}
