/*
 * Builds frost tanks on Create's fluid tank, with their own block entity class and type. Each tank
 * newly placed on the server tries to complete a column layer.
 */
package com.lorvevia.content.reservoir;

import com.lorvevia.content.column.ColumnLayers;
import com.lorvevia.registry.FwBlockEntities;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The frost tank: a multiblock tank for cold liquids that merges only with other frost tanks. */
public class ReservoirBlock extends FluidTankBlock {

    public ReservoirBlock(BlockBehaviour.Properties properties) {
        super(properties, false);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        // The tank's own placement handling runs before the column check. The check runs only on
        // the server, and only when the old state belonged to another block, so a state change of
        // an existing tank does not repeat it.
        super.onPlace(state, level, pos, oldState, moved);
        // A frost tank on a column may complete its next layer.
        if (level instanceof ServerLevel server && !oldState.is(state.getBlock()))
            ColumnLayers.tryConvert(server, pos);
    }

    @Override
    public Class<FluidTankBlockEntity> getBlockEntityClass() {
        // Raw cast: the superclass fixes the return type to Create's tank class.
        return (Class) ReservoirBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() {
        // Frost tank block entities are created under this type, not under Create's.
        return FwBlockEntities.RESERVOIR.get();
    }
}
