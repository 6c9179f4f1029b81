/*
 * Wraps each Distillation as a recipe of the distilling type so the recipe manager loads it from
 * data and sends it over the network. The serializer parses JSON through Distillation.fromJson and
 * the buffer through toNetwork and fromNetwork, and both leave the id null. all(level) puts each
 * recipe's holder id back with withId. The crafting methods return false or empty, so these
 * recipes only carry their distillation.
 */
package com.lorvevia.content.column;

import com.lorvevia.registry.FwRecipeTypes;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A {@link Distillation} as a recipe, so that it is loaded from data by the recipe manager.
 *
 * <p>Nothing matches these and nothing is crafted from them; {@link #all} hands out the
 * distillations they hold.</p>
 */
public final class DistillingRecipe implements Recipe<RecipeInput>
{
	public final Distillation distillation;

	public DistillingRecipe(Distillation distillation)
	{
		this.distillation = distillation;
	}

	/** Every loaded distillation, under the id of its recipe. */
	public static List<Distillation> all(Level level)
	{
		// Each holder's id replaces the null id left by both codecs, through the new copy that
		// withId builds.
		return level.getRecipeManager().getAllRecipesFor(FwRecipeTypes.DISTILLING.getType()).stream()
			.map(holder -> ((DistillingRecipe) holder.value()).distillation.withId(holder.id())).toList();
	}

	@Override
	public boolean matches(RecipeInput input, Level level)
	{
		return false;
	}

	@Override
	public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries)
	{
		return ItemStack.EMPTY;
	}

	@Override
	public boolean canCraftInDimensions(int width, int height)
	{
		return false;
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries)
	{
		return ItemStack.EMPTY;
	}

	@Override
	public boolean isSpecial()
	{
		return true;
	}

	@Override
	public RecipeSerializer<?> getSerializer()
	{
		return FwRecipeTypes.DISTILLING.getSerializer();
	}

	@Override
	public RecipeType<?> getType()
	{
		return FwRecipeTypes.DISTILLING.getType();
	}

	public static final class Serializer implements RecipeSerializer<DistillingRecipe>
	{
		/**
		 * Decoding converts whatever ops the loader uses into JSON and passes it to fromJson. Any
		 * RuntimeException from it, such as the IllegalArgumentException for no inputs or more
		 * than MAX_INPUTS, becomes a DataResult error with its message. Encoding always returns an
		 * error.
		 */
		private static final MapCodec<DistillingRecipe> CODEC = MapCodec.assumeMapUnsafe(Codec.PASSTHROUGH.flatXmap(
			dynamic ->
			{
				try
				{
					JsonElement json = dynamic.convert(JsonOps.INSTANCE).getValue();
					return DataResult.success(new DistillingRecipe(Distillation.fromJson(null, json.getAsJsonObject())));
				}
				catch (RuntimeException e)
				{
					return DataResult.error(() -> "distilling recipe: " + e.getMessage());
				}
			},
			recipe -> DataResult.error(() -> "distilling recipes are not written back")
		));

		/**
		 * The buffer carries no id, so a recipe is read back with a null one, which all(level)
		 * later fills in.
		 */
		private static final StreamCodec<RegistryFriendlyByteBuf, DistillingRecipe> STREAM_CODEC = StreamCodec.of(
			(buf, recipe) -> recipe.distillation.toNetwork(buf),
			buf -> new DistillingRecipe(Distillation.fromNetwork(null, buf))
		);

		@Override
		public MapCodec<DistillingRecipe> codec()
		{
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, DistillingRecipe> streamCodec()
		{
			return STREAM_CODEC;
		}
	}
}
