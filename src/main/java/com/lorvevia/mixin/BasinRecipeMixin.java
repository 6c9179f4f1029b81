/*
 * Mixin into Create's BasinRecipe.apply that swaps in cold versions of a basin recipe's products.
 * One wrapper replaces the rollResults call for items and the other replaces the getFluidResults
 * call for fluids. Both gather what the recipe consumed from apply's local item and fluid
 * handlers, counting a slot or tank only where its taken count is above zero. They pass that,
 * together with the basin's level and position, to ColdProcessing. With require set to 0, a
 * missing call site leaves apply as it was.
 */
package com.lorvevia.mixin;

import com.lorvevia.content.cold.ColdProcessing;
import com.lorvevia.content.cold.ColdVersion;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Cold versions of a basin recipe's item and fluid products. */
@Mixin(BasinRecipe.class)
public abstract class BasinRecipeMixin {

	/**
	 * Hands ColdProcessing the consumed stacks and fluids, the recipe's cold results, and two
	 * suppliers. One rolls the cold results with apply's own random and the other runs the
	 * original rollResults; ColdProcessing chooses which one is called.
	 */
	@WrapOperation(
		method = "apply(Lcom/simibubi/create/content/processing/basin/BasinBlockEntity;Lnet/minecraft/world/item/crafting/Recipe;Z)Z",
		at = @At(
			value = "INVOKE",
			target = "Lcom/simibubi/create/content/processing/basin/BasinRecipe;rollResults(Lnet/minecraft/util/RandomSource;)Ljava/util/List;"
		),
		// optional: without this target the recipe keeps its normal products
		require = 0
	)
	private static List<ItemStack> lorvevia$coldItems(BasinRecipe recipe, RandomSource random,
		Operation<List<ItemStack>> original,
		@Local(argsOnly = true) BasinBlockEntity basin, @Local IItemHandler items, @Local IFluidHandler fluids,
		@Local(ordinal = 0) int[] takenItems, @Local(ordinal = 1) int[] takenFluids) {
		return ColdProcessing.roll((Recipe) recipe, used(items, takenItems), used(fluids, takenFluids),
				ColdVersion.results((Recipe) recipe), basin.getLevel(), basin.getBlockPos(),
				results -> ColdVersion.roll((Recipe) recipe, results, random),
				() -> original.call(recipe, random));
	}

	/**
	 * The fluid counterpart fetches the recipe's own list first. ColdProcessing.fluids gets
	 * FluidStack's fluid and amount accessors and its constructor so it can build new stacks, and
	 * it draws randomness from the basin level's random.
	 */
	@WrapOperation(
		method = "apply(Lcom/simibubi/create/content/processing/basin/BasinBlockEntity;Lnet/minecraft/world/item/crafting/Recipe;Z)Z",
		at = @At(
			value = "INVOKE",
			target = "Lcom/simibubi/create/content/processing/basin/BasinRecipe;getFluidResults()Lnet/minecraft/core/NonNullList;"
		),
		require = 0
	)
	private static NonNullList<FluidStack> lorvevia$coldFluids(BasinRecipe recipe,
		Operation<NonNullList<FluidStack>> original,
		@Local(argsOnly = true) BasinBlockEntity basin, @Local IItemHandler items, @Local IFluidHandler fluids,
		@Local(ordinal = 0) int[] takenItems, @Local(ordinal = 1) int[] takenFluids) {
		NonNullList<FluidStack> recipeFluids = original.call(recipe);
		List<FluidStack> results = ColdProcessing.fluids((Recipe) recipe, used(items, takenItems),
				used(fluids, takenFluids), recipeFluids, FluidStack::getFluid, FluidStack::getAmount, FluidStack::new,
				basin.getLevel(), basin.getBlockPos(), basin.getLevel().random);
		if (results == recipeFluids) // unchanged: hand back the recipe's own list
			return recipeFluids;
		// A changed result is copied into a new NonNullList, the type the wrapped call returns.
		NonNullList<FluidStack> list = NonNullList.create();
		list.addAll(results);
		return list;
	}

	/**
	 * Collects the stacks in slots whose taken count is positive, in slot order. For example,
	 * taken {0,2,1} picks slots 1 and 2. The loop stops at the smaller of the array length and the
	 * slot count, so neither is indexed past its end.
	 */
	private static List<ItemStack> used(IItemHandler items, int[] taken) {
		List<ItemStack> used = new ArrayList<>();
		for (int slot = 0; slot < Math.min(taken.length, items.getSlots()); slot++)
			if (taken[slot] > 0)
				used.add(items.getStackInSlot(slot));
		return used;
	}

	/**
	 * Does the same for tanks, but yields each consumed tank's fluid type rather than its stack.
	 */
	private static List<Fluid> used(IFluidHandler fluids, int[] taken) {
		List<Fluid> used = new ArrayList<>();
		for (int tank = 0; tank < Math.min(taken.length, fluids.getTanks()); tank++)
			if (taken[tank] > 0)
				used.add(fluids.getFluidInTank(tank).getFluid());
		return used;
	}
}
