// Stand-in for Create's CombinedTankWrapper (only what Lorvevia calls).
package com.simibubi.create.foundation.fluid;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Several fluid handlers seen as one, their tanks numbered in order; fills go to the first that takes. */
public class CombinedTankWrapper implements IFluidHandler {
    private final IFluidHandler[] handlers;

    public CombinedTankWrapper(IFluidHandler... handlers) {
        this.handlers = handlers;
    }

    @Override
    public int getTanks() {
        int tanks = 0;
        for (IFluidHandler handler : handlers)
            tanks += handler.getTanks();
        return tanks;
    }

    private int[] locate(int tank) {
        for (int i = 0; i < handlers.length; i++) {
            if (tank < handlers[i].getTanks())
                return new int[] { i, tank };
            tank -= handlers[i].getTanks();
        }
        return null;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        int[] at = locate(tank);
        return at == null ? FluidStack.EMPTY : handlers[at[0]].getFluidInTank(at[1]);
    }

    @Override
    public int getTankCapacity(int tank) {
        int[] at = locate(tank);
        return at == null ? 0 : handlers[at[0]].getTankCapacity(at[1]);
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        int[] at = locate(tank);
        return at != null && handlers[at[0]].isFluidValid(at[1], stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty())
            return 0;
        // a handler already holding this fluid first, then any other
        for (IFluidHandler handler : handlers)
            if (holds(handler, resource)) {
                // Create's version passes whatever one handler leaves over on to the next and
                // returns the total, but this stub returns the first handler's nonzero fill.
                int filled = handler.fill(resource, action);
                if (filled > 0)
                    return filled;
            }
        for (IFluidHandler handler : handlers) {
            int filled = handler.fill(resource, action);
            if (filled > 0)
                return filled;
        }
        return 0;
    }

    private static boolean holds(IFluidHandler handler, FluidStack resource) {
        for (int i = 0; i < handler.getTanks(); i++)
            if (FluidStack.isSameFluid(handler.getFluidInTank(i), resource))
                return true;
        return false;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        for (IFluidHandler handler : handlers) {
            // Create's version keeps draining further handlers until the request is met and adds
            // up the same fluid, but this stub returns the first non-empty drain.
            FluidStack drained = handler.drain(resource, action);
            if (!drained.isEmpty())
                return drained;
        }
        return FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        for (IFluidHandler handler : handlers) {
            FluidStack drained = handler.drain(maxDrain, action);
            if (!drained.isEmpty())
                return drained;
        }
        return FluidStack.EMPTY;
    }
}
