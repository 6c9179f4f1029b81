// Stand-in for Create's DepotBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A depot: one DepotBehaviour holding one stack. */
public class DepotBlockEntity extends SmartBlockEntity {

    public DepotBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Only DepotBehaviour is added; Create's depot also adds its sub-behaviours here.
        behaviours.add(new DepotBehaviour(this));
    }
}
