// Stand-in for NeoForge's FluidStack (only what Lorvevia calls).
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (in mB) of one fluid; empty when the fluid is empty or the amount is not positive. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) {
            throw new UnsupportedOperationException("FluidStack.EMPTY cannot change");
        }
        this.amount = amount;
    }

    public void grow(int by) {
        setAmount(amount + by);
    }

    public void shrink(int by) {
        setAmount(amount - by);
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public FluidStack copyWithAmount(int newAmount) {
        return isEmpty() ? EMPTY : new FluidStack(fluid, newAmount);
    }

    public static boolean isSameFluid(FluidStack a, FluidStack b) {
        return a.getFluid().isSame(b.getFluid());
    }

    /**
     * Compares the fluid only, unlike NeoForge, where the data components must also be equal; this
     * stub's stacks have no components to compare.
     */
    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        return isSameFluid(a, b);
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidStack[empty]" : "FluidStack[" + amount + " mB " + fluid + "]";
    }
}
