// Stand-in for Create's StandardProcessingRecipe (only what Lorvevia calls).
package com.simibubi.create.content.processing.recipe;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** A processing recipe with the plain parameters; by default it matches its first ingredient against the first input slot. */
public abstract class StandardProcessingRecipe<I extends RecipeInput> extends ProcessingRecipe<I, ProcessingRecipeParams> {

    public StandardProcessingRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
    }

    /**
     * Every subtype matches here by ingredient 0 against slot 0, false on no ingredients or empty
     * input; in Create, each recipe type such as milling defines its own matches.
     */
    @Override
    public boolean matches(I input, Level level) {
        return !ingredients.isEmpty() && input.size() > 0 && ingredients.get(0).test(input.getItem(0));
    }

    @FunctionalInterface
    public interface Factory<R extends StandardProcessingRecipe<?>> {
        R create(ProcessingRecipeParams params);
    }

    /** Reads and sends any standard processing recipe through its factory. */
    public static class Serializer<R extends StandardProcessingRecipe<?>> implements RecipeSerializer<R> {
        private final MapCodec<R> codec;
        private final StreamCodec<RegistryFriendlyByteBuf, R> streamCodec;

        public Serializer(Factory<R> factory) {
            this.codec = ProcessingRecipe.codec(factory::create, ProcessingRecipeParams.codec(ProcessingRecipeParams::new));
            this.streamCodec = ProcessingRecipe.streamCodec(factory::create,
                    ProcessingRecipeParams.streamCodec(ProcessingRecipeParams::new));
        }

        @Override
        public MapCodec<R> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, R> streamCodec() {
            return streamCodec;
        }
    }
}
