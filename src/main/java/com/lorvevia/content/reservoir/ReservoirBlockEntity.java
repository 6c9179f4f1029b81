/*
 * Gives a Create-style fluid tank a capacity that scales with a per-block value read from the
 * config. applyFluidTankSize resizes the inventory for the block count and drains anything over
 * the new capacity. readFw reloads the capacity and contents only on the controller and then moves
 * the displayed fluid level toward the new fill. As an energy account it reports no flow in or
 * out, and only the controller reports a stock, taken from the fluid it holds.
 */
package com.lorvevia.content.reservoir;

import com.lorvevia.FwConfig;
import com.lorvevia.energy.Energy;
import com.lorvevia.platform.Loader;
import com.lorvevia.platform.TankBase;
import com.lorvevia.registry.FwTags;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.fluid.SmartFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Create's fluid tank, scaled from the config base so one value governs every capacity. */
public class ReservoirBlockEntity extends TankBase implements Energy.Account {
    public ReservoirBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /**
     * The config is read on every call, so every capacity uses the value current at the time of
     * the call.
     */
    public static int perBlock() { return FwConfig.get(FwConfig.RESERVOIR_CAPACITY); }

    protected SmartFluidTank createInventory() {
        // A new inventory starts with one block's capacity and notifies onFluidStackChanged when
        // its contents change.
        SmartFluidTank tank = new SmartFluidTank(perBlock(), this::onFluidStackChanged);
        tank.setValidator(FwTags::frostTankTakes);
        return tank;
    }
    public void applyFluidTankSize(int blocks) {
        // With perBlock 8000 and 3 blocks, the capacity becomes 24000, and a tank holding 30000
        // drains the 6000 overflow.
        tankInventory.setCapacity(blocks * perBlock());
        int overflow = tankInventory.getFluidAmount() - tankInventory.getCapacity();
        if (overflow > 0) tankInventory.drain(overflow, net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        forceFluidLevelUpdate = true;
    }
    public int getTankSize(int tank) { return perBlock(); }

    @Override protected void readFw(net.minecraft.nbt.CompoundTag compound, @org.jetbrains.annotations.Nullable net.minecraft.core.HolderLookup.Provider registries, boolean clientPacket) {
        if (isController()) {
            // The capacity is set from the full multiblock size before the stored content is read.
            tankInventory.setCapacity(getTotalTankSize() * perBlock());
            Loader.readTank(tankInventory, registries, compound.getCompound("TankContent"));
            net.createmod.catnip.animation.LerpedFloat level = getFluidLevel();
            // If ForceFluidLevel is present, the gauge jumps straight to the fill level. Otherwise
            // it eases toward that level exponentially at a rate of 0.5.
            if (level != null && compound.contains("ForceFluidLevel")) level.startWithValue(getFillState());
            else if (level != null) level.chase(getFillState(), 0.5, net.createmod.catnip.animation.LerpedFloat.Chaser.EXP);
        }
    }

    /** Fluid handler of the controller's tank, or an empty tank when no controller is found. */
    public net.neoforged.neoforge.fluids.capability.IFluidHandler capability() {
        FluidTankBlockEntity controller = getControllerBE();
        // A zero-capacity FluidTank accepts nothing and holds nothing.
        return controller != null ? controller.getTankInventory() : new net.neoforged.neoforge.fluids.capability.templates.FluidTank(0);
    }

    @Override
    public double energyIn() { return 0.0; }

    @Override
    public double energyOut() { return 0.0; }

    /**
     * Only the controller reports a stock, so each multiblock's fluid is counted once.
     */
    @Override
    public double energyStock() { return isController() ? com.lorvevia.registry.FwFluids.energy(tankInventory.getFluid()) : 0; }
}
