// Stand-in for Create's SawBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A mechanical saw and the items it holds. */
public class SawBlockEntity extends KineticBlockEntity {
    public final ProcessingInventory inventory = new ProcessingInventory(9);

    public SawBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
