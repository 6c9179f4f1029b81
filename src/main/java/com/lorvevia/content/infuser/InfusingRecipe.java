package com.lorvevia.content.infuser;

import com.lorvevia.FwConfig;
import com.lorvevia.content.cold.ChilledMark;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;

import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/**
 * Cryo infuser recipe: one item plus a gas and a liquid in, at most one result out.
 * A recipe without results marks its input as chilled instead.
 */
public class InfusingRecipe extends StandardProcessingRecipe<SingleRecipeInput> {
	public InfusingRecipe(ProcessingRecipeParams params) {
		super(FwRecipeTypes.INFUSING, params);
	}

	@Override
	public boolean matches(SingleRecipeInput input, Level level) {
		// Marker recipes skip items that are already chilled.
		return !ingredients.isEmpty() && ingredients.get(0).test(input.item())
				&& !(marks() && ChilledMark.is(input.item()));
	}

	/** Marker recipe: has no results and only marks the item as chilled. */
	public boolean marks() { return getRollableResults().isEmpty(); }

	/** Summed amount of the recipe's gas ingredients. */
	public int gasAmount() { return amountOf(true); }

	/**
	 * The Frosium the process spends: the configured amount when the recipe has a liquid
	 * ingredient, otherwise zero.
	 */
	public int frosiumAmount() {
		// The liquid ingredient only decides whether Frosium is spent at all. For example, a
		// recipe listing 250 with a configured 100 spends 100.
		int recipeAmount = amountOf(false);
		if (recipeAmount == 0) return 0;
		// A failed config read falls back to the recipe's own liquid amount.
		try {
			return FwConfig.get(FwConfig.CHILLED_INFUSION_FROSIUM);
		} catch (RuntimeException e) {
			return recipeAmount; // config unreadable: quote the recipe as written
		}
	}

	/** Summed quantity of the recipe's gas or liquid ingredients. */
	private int amountOf(boolean gas) {
		// Ingredients that list no fluid count toward neither sum.
		int amount = 0;
		for (SizedFluidIngredient fluid : fluidIngredients) {
			FluidStack[] stacks = fluid.getFluids();
			if (stacks.length > 0 && (gas ? FwFluids.isGas(stacks[0]) : FwFluids.isLiquid(stacks[0])))
				amount += fluid.amount();
		}
		return amount;
	}

	/**
	 * One item in, at most one result, and up to two fluids, one gas and one liquid.
	 */
	@Override protected int getMaxInputCount() { return 1; }
	@Override protected int getMaxOutputCount() { return 1; }
	@Override protected int getMaxFluidInputCount() { return 2; }
}
