/*
 * Refuses any fill of a stack that FwFluids.isFrosium flags while passing every other call
 * straight to the fluid handler of a Create fluid tank block entity. The private field and refresh
 * method are looked up once, in the static initializer. Each call then goes through create(),
 * which reads the field again, rebuilds it only when it is null, and returns the live handler.
 * Draining, the tank queries and validity checks for other fluids behave exactly as Create's own
 * handler does.
 */
package com.lorvevia.content.reservoir;

import com.lorvevia.registry.FwFluids;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/// Wraps the fluid handler of Create's tank and refuses frosium.
/// The handler is read from Create's private capability field by reflection
/// and rebuilt through its refresh method whenever it is missing.
public final class CreateTankGuard implements IFluidHandler {
    /**
     * Handle to Create's private handler field, made accessible once and shared by every guard
     * instance.
     */
    private static final Field CAPABILITY;
    private static final Method REFRESH;

    static {
        try {
            // These lookups depend on Create's private member names. If either is missing, the
            // exception thrown here fails class initialization, so the first use of the guard
            // fails rather than a later fill.
            CAPABILITY = FluidTankBlockEntity.class.getDeclaredField("fluidCapability");
            CAPABILITY.setAccessible(true);
            REFRESH = FluidTankBlockEntity.class.getDeclaredMethod("refreshCapability");
            REFRESH.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Create's fluid tank changed", e);
        }
    }

    private final FluidTankBlockEntity tank;

    public CreateTankGuard(FluidTankBlockEntity tank) {
        this.tank = tank;
    }

    /**
     * The handler is fetched again on every call instead of being cached, so a handler that Create
     * replaces or clears is picked up on the next call.
     */
    private IFluidHandler create() {
        try {
            if (CAPABILITY.get(tank) == null) REFRESH.invoke(tank);
            return (IFluidHandler) CAPABILITY.get(tank);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Create's fluid tank changed", e);
        }
    }

    @Override public int getTanks() { return create().getTanks(); }
    @Override public FluidStack getFluidInTank(int i) { return create().getFluidInTank(i); }
    @Override public int getTankCapacity(int i) { return create().getTankCapacity(i); }
    /**
     * The frosium test runs first and short-circuits, so Create's handler is not resolved at all
     * for a frosium stack.
     */
    @Override public boolean isFluidValid(int i, FluidStack stack) {
        return !FwFluids.isFrosium(stack) && create().isFluidValid(i, stack);
    }
    /**
     * Returning 0 means nothing was accepted, and this holds for both SIMULATE and EXECUTE.
     */
    @Override public int fill(FluidStack resource, FluidAction action) {
        return FwFluids.isFrosium(resource) ? 0 : create().fill(resource, action);
    }
    /**
     * Drains are not filtered, so frosium already in the tank can still be taken out.
     */
    @Override public FluidStack drain(FluidStack resource, FluidAction action) { return create().drain(resource, action); }
    @Override public FluidStack drain(int maxDrain, FluidAction action) { return create().drain(maxDrain, action); }
}
