// Stand-in for Create's StraightPipeBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The block entity of a straight pipe; the stand-in's pipes keep no flow state in it. */
public class StraightPipeBlockEntity extends SmartBlockEntity {

    public StraightPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Adds no behaviours; Create attaches a fluid transport behaviour and a bracket behaviour
     * here.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}
}
