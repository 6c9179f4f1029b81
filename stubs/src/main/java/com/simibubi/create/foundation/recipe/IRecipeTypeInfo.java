// Stand-in for Create's IRecipeTypeInfo (only what Lorvevia calls).
package com.simibubi.create.foundation.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** A recipe type with its id and serializer. */
public interface IRecipeTypeInfo {

    ResourceLocation getId();

    <T extends RecipeSerializer<?>> T getSerializer();

    <I extends RecipeInput, R extends Recipe<I>> RecipeType<R> getType();
}
