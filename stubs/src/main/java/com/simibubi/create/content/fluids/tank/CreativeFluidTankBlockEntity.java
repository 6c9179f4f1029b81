// Stand-in for Create's CreativeFluidTankBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.fluid.SmartFluidTank;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

/** A creative tank: it always holds a full tank of its set fluid, gives any amount and swallows any fill. */
public class CreativeFluidTankBlockEntity extends FluidTankBlockEntity {

    public CreativeFluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected SmartFluidTank createInventory() {
        return new CreativeSmartFluidTank(getCapacityMultiplier(), this::onFluidStackChanged);
    }

    public static class CreativeSmartFluidTank extends SmartFluidTank {

        public CreativeSmartFluidTank(int capacity, Consumer<FluidStack> updateCallback) {
            super(capacity, updateCallback);
        }

        /** The fluid the tank holds from now on, always as a full tank. */
        public void setContainedFluid(FluidStack stack) {
            setFluid(stack.isEmpty() ? FluidStack.EMPTY : stack.copyWithAmount(getCapacity()));
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            return resource.getAmount();
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.isSameFluid(resource, getFluid()) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return getFluid().isEmpty() ? FluidStack.EMPTY : getFluid().copyWithAmount(Math.min(maxDrain, getCapacity()));
        }
    }
}
