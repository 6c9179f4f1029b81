// Stand-in for Create's ProcessingRecipeParams (only what Lorvevia calls).
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/**
 * What a processing recipe is made of, read from its json: "ingredients" (item ingredients, or
 * fluid ingredients {"fluid"|"tag", "amount"}), "results" ({"id", "count"?, "chance"?} items, or
 * fluids {"id"|"fluid", "amount"}) and "processing_time".
 */
public class ProcessingRecipeParams {

    protected NonNullList<Ingredient> ingredients = NonNullList.create();
    protected NonNullList<SizedFluidIngredient> fluidIngredients = NonNullList.create();
    protected NonNullList<ProcessingOutput> results = NonNullList.create();
    protected NonNullList<FluidStack> fluidResults = NonNullList.create();
    protected int processingDuration;
    /** The recipe as read; it is what travels over the network. */
    protected JsonObject json = new JsonObject();

    protected static <P extends ProcessingRecipeParams> MapCodec<P> codec(Supplier<P> factory) {
        return new MapCodec<>() {
            @Override
            public DataResult<P> decodeJson(JsonObject map) {
                P params = factory.get();
                try {
                    params.read(map);
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "processing recipe: " + e.getMessage());
                }
                return DataResult.success(params);
            }

            @Override
            public DataResult<JsonObject> encodeJson(P value, JsonObject map) {
                // This encodes the json kept by read, not the lists. Params that never went
                // through read encode as an empty object.
                value.json.entrySet().forEach(e -> map.add(e.getKey(), e.getValue()));
                return DataResult.success(map);
            }
        };
    }

    protected static <P extends ProcessingRecipeParams> StreamCodec<RegistryFriendlyByteBuf, P> streamCodec(
            Supplier<P> factory) {
        return StreamCodec.of((buffer, params) -> params.encode(buffer), buffer -> {
            P params = factory.get();
            params.decode(buffer);
            return params;
        });
    }

    /**
     * The recipe travels as its json text, and the receiver runs read on it, so an id unknown on
     * that side throws while decoding. Create sends the parsed ingredients and results instead.
     */
    protected void encode(RegistryFriendlyByteBuf buffer) {
        ByteBufCodecs.STRING_UTF8.encode(buffer, json.toString());
    }

    protected void decode(RegistryFriendlyByteBuf buffer) {
        read(JsonParser.parseString(ByteBufCodecs.STRING_UTF8.decode(buffer)).getAsJsonObject());
    }

    /** Fills the lists from the recipe json; a malformed entry throws IllegalArgumentException. */
    protected void read(JsonObject object) {
        json = object;
        ingredients = NonNullList.create();
        fluidIngredients = NonNullList.create();
        results = NonNullList.create();
        fluidResults = NonNullList.create();
        for (JsonElement entry : array(object, "ingredients")) {
            if (entry.isJsonObject() && entry.getAsJsonObject().has("amount"))
                fluidIngredients.add(fluidIngredient(entry.getAsJsonObject()));
            else
                ingredients.add(Ingredient.CODEC.parse(JsonOps.INSTANCE, entry).getOrThrow(IllegalArgumentException::new));
        }
        for (JsonElement entry : array(object, "results")) {
            JsonObject result = entry.getAsJsonObject();
            if (result.has("amount"))
                fluidResults.add(new FluidStack(fluid(result.has("fluid") ? result.get("fluid") : result.get("id")),
                        result.get("amount").getAsInt()));
            else
                results.add(ProcessingOutput.CODEC.parse(JsonOps.INSTANCE, result).getOrThrow(IllegalArgumentException::new));
        }
        // A missing processing_time gives 0. Keys such as a heat requirement are ignored here,
        // while Create reads one into its parameters.
        processingDuration = object.has("processing_time") ? object.get("processing_time").getAsInt() : 0;
    }

    private static JsonArray array(JsonObject object, String key) {
        if (!object.has(key))
            return new JsonArray();
        if (!object.get(key).isJsonArray())
            throw new IllegalArgumentException(key + " is not a list");
        return object.getAsJsonArray(key);
    }

    private static SizedFluidIngredient fluidIngredient(JsonObject object) {
        int amount = object.get("amount").getAsInt();
        if (object.has("fluid"))
            return new SizedFluidIngredient(FluidIngredient.of(fluid(object.get("fluid"))), amount);
        if (object.has("tag")) {
            ResourceLocation tag = ResourceLocation.tryParse(object.get("tag").getAsString());
            if (tag == null)
                throw new IllegalArgumentException("bad fluid tag " + object.get("tag"));
            return new SizedFluidIngredient(FluidIngredient.tag(TagKey.create(Registries.FLUID, tag)), amount);
        }
        throw new IllegalArgumentException("fluid ingredient needs a fluid or a tag: " + object);
    }

    private static Fluid fluid(JsonElement id) {
        ResourceLocation location = id == null ? null : ResourceLocation.tryParse(id.getAsString());
        Fluid fluid = location == null ? null : BuiltInRegistries.FLUID.getOptional(location).orElse(null);
        if (fluid == null)
            throw new IllegalArgumentException("unknown fluid " + id);
        return fluid;
    }
}
