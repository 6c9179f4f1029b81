package com.lorvevia.content.infuser;

import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwRecipeTypes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/**
 * Preserves perishable food inside the cryo infuser at preservation level 1 or 2.
 *
 * <p>Fluid ingredients may be gas or liquid; {@link #canUse} pairs each ingredient with the
 * tank of the same phase, so the fluid order in the recipe JSON is free.
 */
public class FoodPreservingRecipe extends ProcessingRecipe<SingleRecipeInput, FoodPreservingRecipe.Params> {
	/**
	 * Set once from the params; the JSON codec only allows 1 or 2.
	 */
	private final int level;

	public FoodPreservingRecipe(Params params) {
		super(FwRecipeTypes.FOOD_PRESERVING, params);
		level = params.level;
	}

	public int level() { return level; }

	@Override
	public boolean matches(SingleRecipeInput input, Level world) {
		// A recipe with no gas or liquid amount never matches, even if the item and the level fit.
		return !ingredients.isEmpty() && ingredients.get(0).test(input.item())
				&& gasAmount() + liquidAmount() > 0
				&& FoodPreserving.accepts(input.item(), level);
	}

	public int gasAmount() { return amountOf(true); }

	public int liquidAmount() { return amountOf(false); }

	/**
	 * Whether the given tanks can fund this recipe, pairing each fluid ingredient with a
	 * tank of the same phase.
	 */
	public boolean canUse(FluidStack gasTank,
						  FluidStack liquidTank) {
		// Each ingredient's phase comes from its first listed fluid. An ingredient that lists no
		// fluid, or whose first fluid is not a gas, is checked against the liquid tank.
		for (SizedFluidIngredient fluid : fluidIngredients) {
			FluidStack[] stacks = fluid.getFluids();
			FluidStack tank = stacks.length > 0 && FwFluids.isGas(stacks[0])
					? gasTank : liquidTank;
			// The empty check runs first, so an empty tank fails before its fluid is tested.
			if (tank.isEmpty() || !fluid.ingredient().test(tank) || tank.getAmount() < fluid.amount())
				return false;
		}
		// A recipe with no fluid ingredients can never be funded.
		return !fluidIngredients.isEmpty();
	}

	/** Summed quantity of the recipe's gas or liquid ingredients. */
	private int amountOf(boolean gas) {
		// Ingredients that list no fluid count toward neither sum. For example, gas 100 plus
		// liquid 250 gives gasAmount 100 and liquidAmount 250.
		int amount = 0;
		for (SizedFluidIngredient fluid : fluidIngredients) {
			FluidStack[] stacks = fluid.getFluids();
			if (stacks.length > 0 && (gas ? FwFluids.isGas(stacks[0]) : FwFluids.isLiquid(stacks[0])))
				amount += fluid.amount();
		}
		return amount;
	}

	/**
	 * One item in, no item results, and at most two fluid ingredients (one gas, one liquid).
	 */
	@Override protected int getMaxInputCount() { return 1; }
	@Override protected int getMaxOutputCount() { return 0; }
	@Override protected int getMaxFluidInputCount() { return 2; }

	public static class Params extends ProcessingRecipeParams {
		/**
		 * Reads the base processing params first and then the required "level" field. A missing
		 * level or a value outside 1 to 2 fails to decode.
		 */
		public static final MapCodec<Params> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
				.group(codec(Params::new).forGetter(Function.identity()),
						Codec.intRange(FoodPreserving.COLD, FoodPreserving.DEEP).fieldOf("level").forGetter(p -> p.level))
				.apply(instance, (params, level) -> { params.level = level; return params; }));
		public static final StreamCodec<RegistryFriendlyByteBuf, Params> STREAM_CODEC = streamCodec(Params::new);

		/**
		 * Used only until a codec sets the level.
		 */
		protected int level = FoodPreserving.COLD;

		@Override
		protected void encode(RegistryFriendlyByteBuf buffer) {
			super.encode(buffer);
			// Written after the base fields; decode must read it back in the same order.
			ByteBufCodecs.VAR_INT.encode(buffer, level);
		}

		@Override
		protected void decode(RegistryFriendlyByteBuf buffer) {
			super.decode(buffer);
			level = ByteBufCodecs.VAR_INT.decode(buffer);
		}
	}

	public static class Serializer implements RecipeSerializer<FoodPreservingRecipe> {
		private final MapCodec<FoodPreservingRecipe> codec = ProcessingRecipe.codec(FoodPreservingRecipe::new, Params.CODEC);
		private final StreamCodec<RegistryFriendlyByteBuf, FoodPreservingRecipe> streamCodec =
				ProcessingRecipe.streamCodec(FoodPreservingRecipe::new, Params.STREAM_CODEC);

		@Override
		public MapCodec<FoodPreservingRecipe> codec() { return codec; }

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, FoodPreservingRecipe> streamCodec() { return streamCodec; }
	}
}
