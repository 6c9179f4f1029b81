/*
 * Presents the tower's storage as a fluid handler. Tanks below MAX_INPUTS map in order onto the
 * held input list, and tank MAX_INPUTS is the distillate. Fill accepts a fluid only when some
 * recipe fitting the held set takes it, and only up to that fluid's recipe room minus what is
 * already held. Both drains take only from the output. Reads go straight to TowerStorage, and
 * executed changes call tower.changed().
 */
package com.lorvevia.content.column;

import java.util.List;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * The column's slot-per-fluid view: four input slots, filled only as far as the recipe room allows,
 * and one output slot for the distillate.
 */
final class TowerFluidHandler implements IFluidHandler {
    /**
     * With MAX_INPUTS at 4, the output is tank 4 and getTanks reports 5.
     */
    private static final int OUTPUT_TANK = TowerStorage.MAX_INPUTS;

    private final TowerBlockEntity tower;
    private final TowerStorage storage;

    TowerFluidHandler(TowerBlockEntity tower, TowerStorage storage) {
        this.tower = tower;
        this.storage = storage;
    }

    @Override
    public int getTanks() {
        return OUTPUT_TANK + 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        List<TowerStorage.Held> inputs = storage.inputs;
        // An index past the end of the input list but below OUTPUT_TANK reads as empty.
        if (tank < inputs.size())
            return inputs.get(tank).amount > 0 ? new FluidStack(inputs.get(tank).fluid, inputs.get(tank).amount) : FluidStack.EMPTY;
        if (tank == OUTPUT_TANK)
            return storage.outputFluid != null && storage.output > 0
                ? new FluidStack(storage.outputFluid, storage.output) : FluidStack.EMPTY;
        return FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        if (tank == OUTPUT_TANK)
            return tower.capacity();
        // A slot holding a fluid reports that fluid's room; any other slot reports what the
        // held fluids' rooms leave free in the container.
        List<Distillation> all = storage.recipes();
        List<TowerStorage.Held> inputs = storage.inputs;
        if (tank < inputs.size() && inputs.get(tank).amount > 0)
            return Math.max(0, storage.roomFor(inputs.get(tank).fluid, all));
        // Example: capacity 1000, output 200 and one held fluid with room 500 leave 300 for an
        // empty slot.
        int left = Math.max(0, tower.capacity() - storage.output);
        for (TowerStorage.Held held : inputs)
            if (held.amount > 0)
                left -= Math.max(0, storage.roomFor(held.fluid, all));
        return Math.max(0, left);
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // The slot index only separates inputs from the output; any input slot accepts a fluid for
        // which some recipe returns a room of zero or more.
        return tank < OUTPUT_TANK && !stack.isEmpty()
            && storage.roomFor(stack.getFluid(), storage.recipes()) >= 0;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !tower.isValid())
            return 0;
        Fluid fluid = resource.getFluid();
        int room = storage.roomFor(fluid, storage.recipes());
        if (room < 0)
            return 0;
        TowerStorage.Held held = storage.entry(fluid);
        if (held == null) {
            // A fully drained slot is free to hold a different fluid.
            storage.inputs.removeIf(h -> h.amount <= 0 && Math.abs(h.credit) < 1e-9);
            if (storage.inputs.size() >= TowerStorage.MAX_INPUTS)
                return 0;
        }
        // The accepted amount is bounded by the fluid's remaining room: room 500, 450 held and 100
        // offered gives 50.
        int n = Math.min(resource.getAmount(), room - (held == null ? 0 : held.amount));
        if (n <= 0)
            return 0;
        if (action.execute()) {
            if (held == null)
                storage.inputs.add(held = new TowerStorage.Held(fluid));
            held.amount += n;
            tower.changed();
        }
        return n;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // A typed drain succeeds only when its fluid matches the distillate, then defers to the
        // amount-based drain.
        if (resource.isEmpty() || storage.outputFluid == null || !resource.getFluid().isSame(storage.outputFluid))
            return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        // Only the output is drained, never the inputs; output 30 against a request of 100 yields
        // 30.
        int n = Math.min(maxDrain, storage.output);
        if (n <= 0 || storage.outputFluid == null)
            return FluidStack.EMPTY;
        FluidStack out = new FluidStack(storage.outputFluid, n);
        if (action.execute()) {
            storage.output -= n;
            tower.changed();
        }
        return out;
    }
}
