package com.lorvevia.content.cold;

import com.lorvevia.registry.FwRecipeTypes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * The one seam between version-independent Lorvevia code and Create's recipe internals.
 */
public final class ColdVersion {
    private ColdVersion() {
    }

    /**
     * Every cold processing recipe file, keyed by its id, in the order the recipe manager lists them.
     */
    public static Map<ResourceLocation, JsonObject> files(RecipeManager recipes) {
        // The map keeps manager order. ColdProcessing sorts the ids itself.
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        for (RecipeHolder<ColdProcessRecipe> holder : recipes.getAllRecipesFor(FwRecipeTypes.COLD_PROCESS.<RecipeInput, ColdProcessRecipe>getType())) {
            files.put(holder.id(), holder.value().json);
        }
        return files;
    }

    /**
     * Every cold FLUID recipe file, keyed by its id, in the order the recipe manager lists them.
     */
    public static Map<ResourceLocation, JsonObject> fluidFiles(RecipeManager recipes) {
        Map<ResourceLocation, JsonObject> files = new LinkedHashMap<>();
        for (RecipeHolder<ColdFluidRecipe> holder : recipes.getAllRecipesFor(FwRecipeTypes.COLD_FLUID.<RecipeInput, ColdFluidRecipe>getType())) {
            files.put(holder.id(), holder.value().json);
        }
        return files;
    }

    /** An ingredient from its json form. */
    public static Ingredient ingredient(JsonElement json, HolderLookup.Provider registries) {
        // Parse errors become IllegalArgumentException, which is unchecked and so is caught by the
        // RuntimeException handler in ColdProcessing.build.
        return Ingredient.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, registries), json)
                .getOrThrow(IllegalArgumentException::new);
    }

    /** A Create processing output from its own json form. */
    public static ProcessingOutput output(JsonElement json, HolderLookup.Provider registries) {
        return ProcessingOutput.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, registries), json)
                .getOrThrow(IllegalArgumentException::new);
    }

    public static ProcessingOutput output(ItemStack stack, float chance) {
        return new ProcessingOutput(stack, chance);
    }

    /** The rollable outputs a processing recipe declares, or nothing if it is not one of Create's. */
    public static List<ProcessingOutput> results(Recipe<?> recipe) {
        // Non-Create recipes give an empty list rather than failing.
        return recipe instanceof ProcessingRecipe<?, ?> processing ? processing.getRollableResults() : List.of();
    }

    /** The stacks a recipe makes from some outputs, through Create's own rolling. */
    public static List<ItemStack> roll(Recipe<?> recipe, List<ProcessingOutput> results, RandomSource random) {
        // The recipe must be a Create ProcessingRecipe, or the cast throws ClassCastException.
        return ((ProcessingRecipe<?, ?>) recipe).rollResults(results, random);
    }

    /** The id of the recipe type a recipe is filed under. */
    public static ResourceLocation typeId(Recipe<?> recipe) {
        return BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
    }

    /** The fluid a processing recipe makes, or nothing if it makes no fluid. */
    @Nullable
    public static Fluid mainFluid(@Nullable Recipe<?> recipe) {
        // Only the first fluid result counts. The rest are ignored.
        if (!(recipe instanceof ProcessingRecipe<?, ?> processing) || processing.getFluidResults().isEmpty()) {
            return null;
        }
        return processing.getFluidResults().get(0).getFluid();
    }

    /** The first recipe of a type with an ingredient that matches the stack. */
    @Nullable
    public static Recipe<?> normalRecipeFor(RecipeManager recipes, ResourceLocation type, ItemStack stack) {
        return normalRecipe(recipes, type, stack);
    }

    /** Every recipe of one recipe type, by id. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Map<ResourceLocation, Recipe<?>> recipesOf(RecipeManager recipes, ResourceLocation type) {
        Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();
        RecipeType recipeType = BuiltInRegistries.RECIPE_TYPE.get(type);
        // An id with no registered type gives an empty map instead of failing.
        if (recipeType != null) {
            for (Object o : recipes.getAllRecipesFor(recipeType)) {
                RecipeHolder<?> holder = (RecipeHolder<?>) o;
                byId.put(holder.id(), holder.value());
            }
        }
        return byId;
    }

    /**
     * Whether a process type has SOME recipe for a thing.
     */
    public static boolean hasNormalRecipe(RecipeManager recipes, ResourceLocation type, ItemStack stack) {
        return normalRecipe(recipes, type, stack) != null;
    }

    /** The first rollable output of the normal recipe for a thing, or empty if there is none. */
    public static ItemStack mainResult(RecipeManager recipes, ResourceLocation type, ItemStack stack) {
        Recipe<?> recipe = normalRecipe(recipes, type, stack);
        List<ProcessingOutput> results = recipe == null ? List.of() : results(recipe);
        // The returned stack is a copy, so the caller may change it.
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).getStack().copy();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Recipe<?> normalRecipe(RecipeManager recipes, ResourceLocation type, ItemStack stack) {
        // This is a linear scan of every recipe of the type in manager order. Any ingredient that
        // matches counts, not just the first. build calls this once per item stack of each replace
        // ingredient.
        RecipeType recipeType = BuiltInRegistries.RECIPE_TYPE.get(type);
        if (recipeType == null) {
            return null;
        }
        for (Object o : recipes.getAllRecipesFor(recipeType)) {
            Recipe<?> recipe = ((RecipeHolder<?>) o).value();
            for (Ingredient ingredient : recipe.getIngredients()) {
                if (ingredient.test(stack)) {
                    return recipe;
                }
            }
        }
        return null;
    }
}
