// Stand-in for Create's StressGaugeBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.gauge;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A stressometer: reads the stress on its network. */
public class StressGaugeBlockEntity extends KineticBlockEntity {
    public StressGaugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The stress the network hands this block (0 off any network). */
    public float getNetworkStress() {
        return stress;
    }
}
