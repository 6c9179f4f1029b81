// Stand-in for Create's ProcessingRecipe (only what Lorvevia calls).
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/** A recipe of Create's machines: item and fluid ingredients, chance outputs, fluid outputs. */
public abstract class ProcessingRecipe<I extends RecipeInput, P extends ProcessingRecipeParams> implements Recipe<I> {

    protected final IRecipeTypeInfo typeInfo;
    protected final P params;
    protected NonNullList<Ingredient> ingredients;
    protected NonNullList<SizedFluidIngredient> fluidIngredients;
    protected NonNullList<ProcessingOutput> results;
    protected NonNullList<FluidStack> fluidResults;
    protected int processingDuration;

    /**
     * Unlike Create, the ingredient and result counts are never checked against getMaxInputCount
     * and the other limits, and nothing shown calls them. Create reports recipes that exceed them.
     */
    public ProcessingRecipe(IRecipeTypeInfo typeInfo, P params) {
        this.typeInfo = typeInfo;
        this.params = params;
        this.ingredients = params.ingredients;
        this.fluidIngredients = params.fluidIngredients;
        this.results = params.results;
        this.fluidResults = params.fluidResults;
        this.processingDuration = params.processingDuration;
    }

    protected abstract int getMaxInputCount();

    protected abstract int getMaxOutputCount();

    protected int getMaxFluidInputCount() {
        return 0;
    }

    protected int getMaxFluidOutputCount() {
        return 0;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    public NonNullList<SizedFluidIngredient> getFluidIngredients() {
        return fluidIngredients;
    }

    public List<ProcessingOutput> getRollableResults() {
        return results;
    }

    /** The stack of each output, whatever its chance. */
    public List<ItemStack> getRollableResultsAsItemStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (ProcessingOutput output : results) stacks.add(output.getStack());
        return stacks;
    }

    public NonNullList<FluidStack> getFluidResults() {
        return fluidResults;
    }

    public int getProcessingDuration() {
        return processingDuration;
    }

    public List<ItemStack> rollResults(RandomSource random) {
        return rollResults(getRollableResults(), random);
    }

    /** Each output rolled once; the ones that come up, in order. */
    public List<ItemStack> rollResults(List<ProcessingOutput> outputs, RandomSource random) {
        List<ItemStack> rolled = new ArrayList<>();
        for (ProcessingOutput output : outputs) {
            ItemStack stack = output.rollOutput(random);
            if (!stack.isEmpty())
                rolled.add(stack);
        }
        return rolled;
    }

    @Override
    public ItemStack assemble(I input, HolderLookup.Provider registries) {
        return getResultItem(registries);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).getStack().copy();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return typeInfo.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return typeInfo.getType();
    }

    public static <P extends ProcessingRecipeParams, R extends ProcessingRecipe<?, P>> MapCodec<R> codec(
            Function<P, R> factory, MapCodec<P> paramsCodec) {
        return new MapCodec<>() {
            @Override
            public DataResult<R> decodeJson(JsonObject map) {
                return paramsCodec.decodeJson(map).map(factory);
            }

            @Override
            public DataResult<JsonObject> encodeJson(R value, JsonObject map) {
                return paramsCodec.encodeJson(value.params, map);
            }
        };
    }

    public static <P extends ProcessingRecipeParams, R extends ProcessingRecipe<?, P>> StreamCodec<RegistryFriendlyByteBuf, R> streamCodec(
            Function<P, R> factory, StreamCodec<RegistryFriendlyByteBuf, P> paramsStreamCodec) {
        return paramsStreamCodec.map(factory, recipe -> recipe.params);
    }
}
