/*
 * Carries a cold fluid recipe's raw JSON through the recipe system without interpreting it. The
 * serializer's map codec turns whatever the recipe file holds into a JsonObject, and the stream
 * codec sends that object to clients as text and parses it back there. Its fields are not checked
 * here. Because it never matches, fits no grid and yields only empty stacks, it takes part in no
 * crafting.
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
 * A recipe that only holds a cold fluid recipe's JSON, for {@link ColdFluids} to read;
 * it never crafts anything.
 */
public final class ColdFluidRecipe implements Recipe<RecipeInput> {
    /**
     * The stream codec writes this object with toString at each encode, so anything changed in it
     * is what clients receive.
     */
    public final JsonObject json;

    public ColdFluidRecipe(JsonObject json) {
        this.json = json;
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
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
     * Special, so the recipe book does not offer it as something to craft.
     */
    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return FwRecipeTypes.COLD_FLUID.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return FwRecipeTypes.COLD_FLUID.getType();
    }

    /** Keeps the recipe's JSON as it is; it is sent to clients as text and never written back as data. */
    public static final class Serializer implements RecipeSerializer<ColdFluidRecipe> {
        /**
         * assumeMapUnsafe lets a plain codec serve as the MapCodec a serializer must return.
         * PASSTHROUGH hands over the whole recipe object in its read format, and convert makes it
         * Gson JSON; a non-object fails with an error result. Encoding always fails, so this codec
         * cannot save a recipe.
         */
        private static final MapCodec<ColdFluidRecipe> CODEC = MapCodec.assumeMapUnsafe(
                Codec.PASSTHROUGH.flatXmap(dynamic -> {
                    JsonElement json = dynamic.convert(JsonOps.INSTANCE).getValue();
                    return json.isJsonObject()
                            ? DataResult.success(new ColdFluidRecipe(json.getAsJsonObject()))
                            : DataResult.error(() -> "cold fluid: not a JSON object");
                }, recipe -> DataResult.error(() -> "cold fluid recipes are not written back")));

        /**
         * One UTF-8 string per recipe; getAsJsonObject throws on the client if the text is not an
         * object, and cast widens the buffer type.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, ColdFluidRecipe> STREAM_CODEC = ByteBufCodecs.STRING_UTF8
                .map(text -> new ColdFluidRecipe(JsonParser.parseString(text).getAsJsonObject()), recipe -> recipe.json.toString())
                .cast();

        @Override
        public MapCodec<ColdFluidRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ColdFluidRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
