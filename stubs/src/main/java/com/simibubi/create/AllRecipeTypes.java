// Stand-in for Create's AllRecipeTypes (only what Lorvevia calls).
package com.simibubi.create;

import com.simibubi.create.content.kinetics.deployer.ManualApplicationRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.StandardProcessingRecipe;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The recipe types of the stand-in's machines: crushing wheels, millstone, basin (mixing, compacting), and item application by hand. */
public enum AllRecipeTypes implements IRecipeTypeInfo {

    CRUSHING(() -> new StandardProcessingRecipe.Serializer<>(CrushingRecipe::new)),
    MILLING(() -> new StandardProcessingRecipe.Serializer<>(MillingRecipe::new)),
    /**
     * Mixing and compacting give plain BasinRecipe objects here, while Create builds its own
     * MixingRecipe and CompactingRecipe subclasses, so instanceof checks against those classes
     * find nothing to match in this stub.
     */
    MIXING(() -> new StandardProcessingRecipe.Serializer<>(AllRecipeTypes::mixing)),
    COMPACTING(() -> new StandardProcessingRecipe.Serializer<>(AllRecipeTypes::compacting)),
    ITEM_APPLICATION(() -> new StandardProcessingRecipe.Serializer<>(ManualApplicationRecipe::new));

    private final ResourceLocation id;
    private final Supplier<RecipeSerializer<?>> serializer;
    private final Supplier<RecipeType<?>> type;

    AllRecipeTypes(Supplier<RecipeSerializer<?>> serializer) {
        String name = name().toLowerCase(Locale.ROOT);
        this.id = ResourceLocation.fromNamespaceAndPath("create", name);
        this.serializer = Registers.SERIALIZERS.register(name, serializer);
        this.type = Registers.TYPES.register(name, () -> RecipeType.simple(id));
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends RecipeSerializer<?>> T getSerializer() {
        return (T) serializer.get();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <I extends RecipeInput, R extends Recipe<I>> RecipeType<R> getType() {
        return (RecipeType<R>) type.get();
    }

    private static BasinRecipe mixing(ProcessingRecipeParams params) {
        return new BasinRecipe(MIXING, params);
    }

    private static BasinRecipe compacting(ProcessingRecipeParams params) {
        return new BasinRecipe(COMPACTING, params);
    }

    public static void register(IEventBus modBus) {
        Registers.SERIALIZERS.register(modBus);
        Registers.TYPES.register(modBus);
    }

    /** A crushing wheel recipe: one item in, chance outputs. */
    public static class CrushingRecipe extends StandardProcessingRecipe<SingleRecipeInput> {
        public CrushingRecipe(ProcessingRecipeParams params) {
            super(CRUSHING, params);
        }

        @Override
        protected int getMaxInputCount() {
            return 1;
        }

        @Override
        protected int getMaxOutputCount() {
            return 7;
        }
    }

    private static final class Registers {
        static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
                DeferredRegister.create(Registries.RECIPE_SERIALIZER, "create");
        static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "create");
    }
}
