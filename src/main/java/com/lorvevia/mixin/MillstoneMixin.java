/*
 * Mixin into Create's millstone that wraps the rollResults call in process. The call is routed
 * through ColdProcessing with the stack in the first input slot, the recipe's cold results and the
 * millstone's level and position. With require set to 0, process is left untouched when the call
 * is not found.
 */
package com.lorvevia.mixin;

import com.lorvevia.content.cold.ColdProcessing;
import com.lorvevia.content.cold.ColdVersion;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Cold versions for items processed by a millstone. */
@Mixin(MillstoneBlockEntity.class)
public abstract class MillstoneMixin {

	/**
	 * Of the two suppliers, the cold roll uses process's own random and the other calls the
	 * original rollResults.
	 */
	@WrapOperation(
		method = "process",
		at = @At(
			value = "INVOKE",
			target = "Lcom/simibubi/create/content/kinetics/millstone/MillingRecipe;rollResults(Lnet/minecraft/util/RandomSource;)Ljava/util/List;"
		),
		// optional: without this target the recipe keeps its normal products
		require = 0
	)
	private List<ItemStack> lorvevia$coldProcessing(MillingRecipe recipe, RandomSource random,
		Operation<List<ItemStack>> original) {
		// Slot 0 of inputInv is read as the milled stack at the moment the results are rolled.
		MillstoneBlockEntity self = (MillstoneBlockEntity) (Object) this;
		return ColdProcessing.roll((Recipe) recipe, self.inputInv.getStackInSlot(0),
			ColdVersion.results((Recipe) recipe), self.getLevel(), self.getBlockPos(),
			results -> ColdVersion.roll((Recipe) recipe, results, random),
			() -> original.call(recipe, random));
	}
}
