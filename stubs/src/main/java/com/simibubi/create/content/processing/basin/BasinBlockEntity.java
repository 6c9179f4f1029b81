// Stand-in for Create's BasinBlockEntity (only what Lorvevia calls).
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;
import com.simibubi.create.foundation.fluid.CombinedTankWrapper;

import java.util.List;

import net.createmod.catnip.data.Couple;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

/** A basin: nine input and nine output slots, two input and two output tanks of 1000 mB. */
public class BasinBlockEntity extends SmartBlockEntity {

    private final ItemStackHandler inputInventory = new ItemStackHandler(9);
    private final ItemStackHandler outputInventory = new ItemStackHandler(9);
    private final FluidTank[] inputTanks = { new FluidTank(1000), new FluidTank(1000) };
    private final FluidTank[] outputTanks = { new FluidTank(1000), new FluidTank(1000) };
    private final IFluidHandler inputFluids = new CombinedTankWrapper(inputTanks);
    private final IFluidHandler outputFluids = new CombinedTankWrapper(outputTanks);
    /** What pipes and buckets see: all four tanks; fills go into the inputs, drains come from the outputs. */
    private final IFluidHandler capability = new CombinedTankWrapper(inputFluids, outputFluids) {
        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank < inputTanks.length && super.isFluidValid(tank, stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            int filled = inputFluids.fill(resource, action);
            if (filled > 0 && action.execute())
                sendData();
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidStack drained = outputFluids.drain(resource, action);
            if (!drained.isEmpty() && action.execute())
                sendData();
            return drained;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            FluidStack drained = outputFluids.drain(maxDrain, action);
            if (!drained.isEmpty() && action.execute())
                sendData();
            return drained;
        }
    };

    public BasinBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public ItemStackHandler getInputInventory() {
        return inputInventory;
    }

    public ItemStackHandler getOutputInventory() {
        return outputInventory;
    }

    /** The input tanks (first) and the output tanks (second). */
    public Couple<SmartFluidTankBehaviour> getTanks() {
        // This stub builds a new pair of behaviours over the same tanks on every call, unlike
        // Create, which returns the one pair it made in addBehaviours.
        return Couple.create(new SmartFluidTankBehaviour(inputTanks), new SmartFluidTankBehaviour(outputTanks));
    }

    public IFluidHandler getInputTanks() {
        return inputFluids;
    }

    /** The basin's tanks on every side. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, AllBlockEntityTypes.BASIN.get(),
                (be, side) -> be.capability);
    }

    /** Takes an amount out of one input tank. */
    public void drainInput(int tank, int amount) {
        inputTanks[tank].drain(amount, IFluidHandler.FluidAction.EXECUTE);
        setChanged();
    }

    /** Stores products in the outputs; false (and nothing stored) when they do not all fit. */
    public boolean acceptOutputs(List<ItemStack> items, List<FluidStack> fluids, boolean simulate) {
        if (!fits(items, fluids))
            return false;
        if (simulate)
            return true;
        for (ItemStack stack : items) {
            ItemStack rest = stack.copy();
            for (int slot = 0; slot < outputInventory.getSlots() && !rest.isEmpty(); slot++)
                rest = outputInventory.insertItem(slot, rest, false);
        }
        for (FluidStack fluid : fluids)
            outputFluids.fill(fluid.copy(), IFluidHandler.FluidAction.EXECUTE);
        sendData();
        return true;
    }

    private boolean fits(List<ItemStack> items, List<FluidStack> fluids) {
        ItemStackHandler trial = new ItemStackHandler(outputInventory.getSlots());
        for (int slot = 0; slot < outputInventory.getSlots(); slot++)
            trial.setStackInSlot(slot, outputInventory.getStackInSlot(slot).copy());
        for (ItemStack stack : items) {
            ItemStack rest = stack.copy();
            for (int slot = 0; slot < trial.getSlots() && !rest.isEmpty(); slot++)
                rest = trial.insertItem(slot, rest, false);
            if (!rest.isEmpty())
                return false;
        }
        FluidTank[] tanks = new FluidTank[outputTanks.length];
        for (int i = 0; i < tanks.length; i++) {
            tanks[i] = new FluidTank(outputTanks[i].getCapacity());
            tanks[i].setFluid(outputTanks[i].getFluid());
        }
        IFluidHandler trialFluids = new CombinedTankWrapper(tanks);
        for (FluidStack fluid : fluids)
            if (trialFluids.fill(fluid.copy(), IFluidHandler.FluidAction.EXECUTE) < fluid.getAmount())
                return false;
        return true;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("InputItems", inputInventory.serializeNBT(registries));
        tag.put("OutputItems", outputInventory.serializeNBT(registries));
        for (int i = 0; i < 2; i++) {
            tag.put("InputTank" + i, inputTanks[i].writeToNBT(registries, new CompoundTag()));
            tag.put("OutputTank" + i, outputTanks[i].writeToNBT(registries, new CompoundTag()));
        }
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        inputInventory.deserializeNBT(registries, tag.getCompound("InputItems"));
        outputInventory.deserializeNBT(registries, tag.getCompound("OutputItems"));
        for (int i = 0; i < 2; i++) {
            inputTanks[i].setFluid(FluidStack.EMPTY);
            outputTanks[i].setFluid(FluidStack.EMPTY);
            inputTanks[i].readFromNBT(registries, tag.getCompound("InputTank" + i));
            outputTanks[i].readFromNBT(registries, tag.getCompound("OutputTank" + i));
        }
    }
}
