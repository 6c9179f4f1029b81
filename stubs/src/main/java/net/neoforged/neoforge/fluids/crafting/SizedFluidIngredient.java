// Stand-in for NeoForge's SizedFluidIngredient (only what Lorvevia calls).
package net.neoforged.neoforge.fluids.crafting;

import net.neoforged.neoforge.fluids.FluidStack;

/** A fluid ingredient with the amount a recipe takes of it. */
public record SizedFluidIngredient(FluidIngredient ingredient, int amount) {
    public FluidStack[] getFluids() {
        return ingredient.getStacks(amount);
    }

    /** Whether the stack is the right fluid with at least the amount. */
    public boolean test(FluidStack stack) {
        return ingredient.test(stack) && stack.getAmount() >= amount;
    }
}
