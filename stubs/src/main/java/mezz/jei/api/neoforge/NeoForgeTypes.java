// Stand-in for JEI's NeoForgeTypes (only what Lorvevia calls).
package mezz.jei.api.neoforge;

import mezz.jei.api.ingredients.IIngredientType;

import net.neoforged.neoforge.fluids.FluidStack;

public final class NeoForgeTypes {
    private NeoForgeTypes() {}

    public static final IIngredientType<FluidStack> FLUID_STACK = () -> FluidStack.class;
}
