/*
 * Two hooks on the apply method rewrite the outputs of Greate's tiered basin recipe: they replace
 * the rolled item list and the fluid result list with what ColdProcessing returns. Both read the
 * same locals: the basin and recipe arguments, the item and fluid handlers, and the first and
 * second int[] locals. The used helpers reduce these to the item stacks and fluids whose taken
 * count is positive. The injections are optional and the target class may be missing, so the
 * recipe keeps its normal results when either hook does not apply.
 */
package com.lorvevia.mixin.greate;

import com.lorvevia.content.cold.ColdProcessing;
import com.lorvevia.content.cold.ColdVersion;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

// Replaces the item and fluid results of Greate's tiered basin recipe with their cold
// versions, based on the items and fluids the recipe actually took.
@Pseudo
@Mixin(targets = "electrolyte.greate.content.processing.basin.TieredBasinRecipe", remap = false)
public abstract class GreateBasinMixin {

    /**
     * Descriptor of apply taking the basin, the recipe and a boolean and returning a boolean. It
     * must match the Greate method exactly, since with require = 0 a mismatch makes both hooks
     * silently do nothing.
     */
    private static final String APPLY = "apply(Lcom/simibubi/create/content/processing/basin/BasinBlockEntity;Lnet/minecraft/world/item/crafting/Recipe;Z)Z";

    /**
     * Two targets are listed so the hook fires whether apply calls rollResults through
     * TieredBasinRecipe or through Create's BasinRecipe. The returned list replaces the rolled
     * value for the rest of apply.
     */
    @ModifyExpressionValue(method = APPLY, remap = false, require = 0,
        at = { @At(value = "INVOKE", remap = false, target = "Lelectrolyte/greate/content/processing/basin/TieredBasinRecipe;rollResults()Ljava/util/List;"),
            @At(value = "INVOKE", remap = false, target = "Lcom/simibubi/create/content/processing/basin/BasinRecipe;rollResults()Ljava/util/List;") })
    private static List<ItemStack> lorvevia$coldItems(List<ItemStack> rolled,
                                                        @Local(argsOnly = true) BasinBlockEntity basin,
                                                        @Local(argsOnly = true) Recipe<?> recipe,
                                                        @Local IItemHandler items,
                                                        @Local IFluidHandler fluids,
                                                        @Local(ordinal = 0) int[] takenItems,
                                                        @Local(ordinal = 1) int[] takenFluids) {
        // ColdProcessing.roll gets the used inputs, ColdVersion's results for the recipe and two
        // values read from the basin. It also gets two callbacks: one rolls a given result list
        // through ColdVersion.roll with a null third argument, and the other hands back the list
        // already rolled without rolling again.
        return ColdProcessing.roll(recipe, used(items, takenItems), used(fluids, takenFluids),
            ColdVersion.results(recipe), basin.m_58904_(), basin.m_58899_(),
            results -> ColdVersion.roll(recipe, results, null), () -> rolled);
    }

    /**
     * Same two-target pattern for getFluidResults, so the fluid outputs are swapped using the same
     * used inputs as the item hook.
     */
    @ModifyExpressionValue(method = APPLY, remap = false, require = 0,
        at = { @At(value = "INVOKE", remap = false, target = "Lelectrolyte/greate/content/processing/basin/TieredBasinRecipe;getFluidResults()Lnet/minecraft/core/NonNullList;"),
            @At(value = "INVOKE", remap = false, target = "Lcom/simibubi/create/content/processing/basin/BasinRecipe;getFluidResults()Lnet/minecraft/core/NonNullList;") })
    private static NonNullList<FluidStack> lorvevia$coldFluids(NonNullList<FluidStack> recipeFluids,
                                                                 @Local(argsOnly = true) BasinBlockEntity basin,
                                                                 @Local(argsOnly = true) Recipe<?> recipe,
                                                                 @Local IItemHandler items,
                                                                 @Local IFluidHandler fluids,
                                                                 @Local(ordinal = 0) int[] takenItems,
                                                                 @Local(ordinal = 1) int[] takenFluids) {
        // The accessor and constructor references let ColdProcessing read and build FluidStack
        // values without naming the type. The last argument is a field of the basin's m_58904_()
        // value, passed as read.
        List<FluidStack> results = ColdProcessing.fluids(recipe, used(items, takenItems),
            used(fluids, takenFluids), recipeFluids, FluidStack::getFluid, FluidStack::getAmount,
            FluidStack::new, basin.m_58904_(), basin.m_58899_(), basin.m_58904_().f_46441_);
        // This is a reference check: when ColdProcessing gives back the very list it received, no
        // copy is made. An equal but distinct list still goes through the copy below.
        if (results == recipeFluids)
            return recipeFluids;

        // The caller expects a NonNullList, so the changed results are copied into one.
        NonNullList<FluidStack> list = NonNullList.m_122779_();
        list.addAll(results);
        return list;
    }

    /**
     * Collects, in slot order, the stack in each slot whose taken count is above zero. For
     * example, taken {0, 2, 1} over three slots yields the stacks of slots 1 and 2.
     */
    private static List<ItemStack> used(IItemHandler items, int[] taken) {
        List<ItemStack> used = new ArrayList<>();
        // Bounding by both lengths stops a taken array that is longer or shorter than the handler
        // from indexing past either one.
        for (int slot = 0; slot < Math.min(taken.length, items.getSlots()); slot++)
            if (taken[slot] > 0)
                used.add(items.getStackInSlot(slot));
        return used;
    }

    /**
     * Fluid counterpart: adds the fluid of each tank with a positive taken count and drops the
     * amounts, so two tanks of one fluid list that fluid twice.
     */
    private static List<Fluid> used(IFluidHandler fluids, int[] taken) {
        List<Fluid> used = new ArrayList<>();
        for (int tank = 0; tank < Math.min(taken.length, fluids.getTanks()); tank++)
            if (taken[tank] > 0)
                used.add(fluids.getFluidInTank(tank).getFluid());
        return used;
    }
}
