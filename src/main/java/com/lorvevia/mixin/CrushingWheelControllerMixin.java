/*
 * Mixin into Create's crushing wheel controller that wraps the rollResults call in applyRecipe.
 * ColdProcessing then chooses between the recipe's cold results and its normal roll for the input
 * stack being crushed, based on the controller's level and position.
 */
package com.lorvevia.mixin;

import com.lorvevia.content.cold.ColdProcessing;
import com.lorvevia.content.cold.ColdVersion;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Cold versions for items crushed through a controller. */
@Mixin(CrushingWheelControllerBlockEntity.class)
public abstract class CrushingWheelControllerMixin {

	/**
	 * The first ItemStack local of applyRecipe is captured as the input. One supplier rolls the
	 * cold results with the same random and the other calls the original rollResults.
	 */
	@WrapOperation(
		method = "applyRecipe",
		at = @At(
			value = "INVOKE",
			target = "Lcom/simibubi/create/content/processing/recipe/StandardProcessingRecipe;rollResults(Lnet/minecraft/util/RandomSource;)Ljava/util/List;"
		),
		// optional: without this target the recipe keeps its normal products
		require = 0
	)
	private List<ItemStack> lorvevia$coldProcessing(StandardProcessingRecipe<?> recipe, RandomSource random,
		Operation<List<ItemStack>> original,
		@Local(ordinal = 0) ItemStack input) {
		// The cast through Object gives access to the target block entity's level and position
		// from inside the mixin.
		BlockEntity self = (BlockEntity) (Object) this;
		return ColdProcessing.roll(recipe, input, ColdVersion.results(recipe),
			self.getLevel(), self.getBlockPos(), results -> ColdVersion.roll(recipe, results, random),
			() -> original.call(recipe, random));
	}
}
