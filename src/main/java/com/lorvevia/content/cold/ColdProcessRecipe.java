/*
 * Registers cold_process as a vanilla recipe type that only carries its raw JSON through data
 * loading and network sync. It never matches, crafts or shows a result. The serializer's map codec
 * wraps the JSON object it reads in a ColdProcessRecipe and refuses to encode. The stream codec
 * sends the JSON as a UTF-8 string and reparses it on arrival.
 */
package com.lorvevia.content.cold;

import com.lorvevia.registry.FwRecipeTypes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * The cold_process recipe type as the vanilla data parser sees it: a carrier keeping the JSON.
 */
public final class ColdProcessRecipe implements Recipe<RecipeInput> {

	/**
	 * The unparsed definition; the stream codec sends it with toString.
	 */
	public final JsonObject json;

	public ColdProcessRecipe(JsonObject json) {
		this.json = json;
	}

	@Override
	public boolean matches(RecipeInput input, Level level) {
		// Always false, so vanilla recipe lookups never pick this recipe for crafting.
		return false;
	}

	@Override
	public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
		return ItemStack.EMPTY;
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		return false;
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return ItemStack.EMPTY;
	}

	/**
	 * Special recipes are left out of the recipe book.
	 */
	@Override
	public boolean isSpecial() {
		return true;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return FwRecipeTypes.COLD_PROCESS.getSerializer();
	}

	@Override
	public RecipeType<?> getType() {
		return FwRecipeTypes.COLD_PROCESS.getType();
	}

	public static final class Serializer implements RecipeSerializer<ColdProcessRecipe> {

		/**
		 * PASSTHROUGH accepts any value, which is then converted to JSON; anything but an object
		 * fails to decode. Encoding always fails, so these recipes cannot be written back.
		 */
		private static final MapCodec<ColdProcessRecipe> CODEC = MapCodec.assumeMapUnsafe(
			Codec.PASSTHROUGH.flatXmap(
				dynamic -> {
					JsonElement element = dynamic.convert(JsonOps.INSTANCE).getValue();
					return element.isJsonObject() ? DataResult.success(new ColdProcessRecipe(element.getAsJsonObject()))
						: DataResult.error(() -> "cold process: not a JSON object");
				},
				recipe -> DataResult.error(() -> "cold process recipes are not written back")
			)
		);

		/**
		 * The JSON round-trips as text; decoding expects an object, which toString of the stored
		 * object always produces.
		 */
		private static final StreamCodec<RegistryFriendlyByteBuf, ColdProcessRecipe> STREAM_CODEC =
			ByteBufCodecs.STRING_UTF8.map(
				raw -> new ColdProcessRecipe(JsonParser.parseString(raw).getAsJsonObject()),
				recipe -> recipe.json.toString()
			).cast();

		@Override
		public MapCodec<ColdProcessRecipe> codec() {
			return CODEC;
		}

		@Override
		public StreamCodec<RegistryFriendlyByteBuf, ColdProcessRecipe> streamCodec() {
			return STREAM_CODEC;
		}
	}
}
