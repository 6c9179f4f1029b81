// Stand-in for Create's BasinRecipe (only what Lorvevia calls).
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * A recipe run in a basin: it takes items and fluids from the basin's inputs and puts its
 * products into the basin's outputs.
 */
public class BasinRecipe extends StandardProcessingRecipe<RecipeInput> {

    public BasinRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
    }

    /** Whether the basin holds the ingredients and has room for the products. */
    public static boolean match(BasinBlockEntity basin, Recipe<?> recipe) {
        // Unlike Create, this checks neither the recipe's heat requirement nor the basin's filter.
        // A match needs only the ingredients to be present and room for the outputs.
        return apply(basin, recipe, true);
    }

    /** Takes the ingredients and stores the products; false if it cannot. */
    public static boolean apply(BasinBlockEntity basin, Recipe<?> recipe) {
        return apply(basin, recipe, false);
    }

    /**
     * Two passes: the first only counts what would be taken (takenItems per slot, takenFluids per
     * tank) and rolls the products, the second takes and stores them. In test mode only the first runs.
     */
    private static boolean apply(BasinBlockEntity basin, Recipe<?> recipe, boolean test) {
        IItemHandler availableItems = basin.getInputInventory();
        IFluidHandler availableFluids = basin.getInputTanks();
        List<ItemStack> outputItems = new ArrayList<>();
        List<FluidStack> outputFluids = new ArrayList<>();
        List<Ingredient> ingredients = recipe.getIngredients();
        List<SizedFluidIngredient> fluidIngredients = recipe instanceof BasinRecipe r ? r.getFluidIngredients() : List.of();

        for (int pass = 0; pass < 2; pass++) {
            boolean simulate = pass == 0;
            if (!simulate && test)
                return true;
            int[] takenItems = new int[availableItems.getSlots()];
            int[] takenFluids = new int[availableFluids.getTanks()];

            for (Ingredient ingredient : ingredients) {
                int found = -1;
                for (int slot = 0; slot < availableItems.getSlots() && found < 0; slot++) {
                    ItemStack stack = availableItems.getStackInSlot(slot);
                    if (stack.getCount() - takenItems[slot] > 0 && ingredient.test(stack))
                        found = slot;
                }
                if (found < 0)
                    return false;
                takenItems[found]++;
            }
            for (SizedFluidIngredient fluidIngredient : fluidIngredients) {
                int found = -1;
                for (int tank = 0; tank < availableFluids.getTanks() && found < 0; tank++) {
                    FluidStack fluid = availableFluids.getFluidInTank(tank);
                    if (fluidIngredient.ingredient().test(fluid)
                            && fluid.getAmount() - takenFluids[tank] >= fluidIngredient.amount())
                        found = tank;
                }
                if (found < 0)
                    return false;
                takenFluids[found] += fluidIngredient.amount();
            }

            if (simulate) {
                if (recipe instanceof BasinRecipe basinRecipe) {
                    outputItems.addAll(basinRecipe.rollResults(basin.getLevel().random));
                    for (FluidStack fluid : basinRecipe.getFluidResults())
                        if (!fluid.isEmpty())
                            outputFluids.add(fluid.copy());
                } else {
                    outputItems.add(recipe.getResultItem(basin.getLevel().registryAccess()));
                }
            } else {
                // Crafting remainders such as empty buckets are not given back to the basin here,
                // unlike Create, which adds them to the outputs.
                for (int slot = 0; slot < takenItems.length; slot++)
                    if (takenItems[slot] > 0)
                        availableItems.extractItem(slot, takenItems[slot], false);
                for (int tank = 0; tank < takenFluids.length; tank++)
                    if (takenFluids[tank] > 0)
                        basin.drainInput(tank, takenFluids[tank]);
            }

            if (!basin.acceptOutputs(outputItems, outputFluids, simulate))
                return false;
        }
        return true;
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return false;
    }

    @Override
    protected int getMaxInputCount() {
        return 64;
    }

    @Override
    protected int getMaxOutputCount() {
        return 4;
    }

    @Override
    protected int getMaxFluidInputCount() {
        return 2;
    }

    @Override
    protected int getMaxFluidOutputCount() {
        return 2;
    }
}
