// Stand-in for Create's FluidTankBlock (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** A fluid tank block (or a creative one); its block entity joins neighbouring tanks of its type. */
public class FluidTankBlock extends Block implements IBE<FluidTankBlockEntity>, IWrenchable {

    protected final boolean creative;

    public FluidTankBlock(Properties properties, boolean creative) {
        super(properties);
        this.creative = creative;
    }

    public static FluidTankBlock regular(Properties properties) {
        return new FluidTankBlock(properties, false);
    }

    public static FluidTankBlock creative(Properties properties) {
        return new FluidTankBlock(properties, true);
    }

    @Override
    public Class<FluidTankBlockEntity> getBlockEntityClass() {
        return FluidTankBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() {
        return creative ? AllBlockEntityTypes.CREATIVE_FLUID_TANK.get() : AllBlockEntityTypes.FLUID_TANK.get();
    }
}
