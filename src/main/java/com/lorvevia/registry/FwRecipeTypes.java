package com.lorvevia.registry;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.cold.ColdFluidRecipe;
import com.lorvevia.content.cold.ColdProcessRecipe;
import com.lorvevia.content.column.DistillingRecipe;
import com.lorvevia.content.infuser.FoodPreservingRecipe;
import com.lorvevia.content.infuser.FreezingRecipe;
import com.lorvevia.content.infuser.InfusingRecipe;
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
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Our recipe types, each registering a serializer and a recipe type under its
 * lower-case name.
 */
public enum FwRecipeTypes implements IRecipeTypeInfo {

    /**
     * Infusing and freezing reuse Create's standard processing serializer. The rest use their own
     * serializers.
     */
    INFUSING(() -> new StandardProcessingRecipe.Serializer<>(InfusingRecipe::new)),
    FREEZING(() -> new StandardProcessingRecipe.Serializer<>(FreezingRecipe::new)),
    DISTILLING(DistillingRecipe.Serializer::new),
    COLD_PROCESS(ColdProcessRecipe.Serializer::new),
    COLD_FLUID(ColdFluidRecipe.Serializer::new),
    FOOD_PRESERVING(FoodPreservingRecipe.Serializer::new);

    private final ResourceLocation id;
    private final Supplier<RecipeSerializer<?>> serializer;
    private final Supplier<RecipeType<?>> type;

    FwRecipeTypes(Supplier<RecipeSerializer<?>> serializer) {
        // Ids come from the constant names, e.g. COLD_PROCESS becomes lorvevia:cold_process, so
        // renaming a constant changes the id recipe files use. Locale.ROOT keeps the lower-casing
        // the same in every locale.
        String name = name().toLowerCase(Locale.ROOT);
        this.id = Lorvevia.id(name);
        // The serializer and the recipe type are registered under the same name.
        this.serializer = Registers.SERIALIZERS.register(name, serializer);
        this.type = Registers.TYPES.register(name, () -> RecipeType.simple(id));
    }

    @Override public ResourceLocation getId() { return id; }

    /**
     * Unchecked: the caller's T must match the serializer this constant registered.
     */
    @SuppressWarnings("unchecked")
    @Override public <T extends RecipeSerializer<?>> T getSerializer() { return (T) serializer.get(); }

    @SuppressWarnings("unchecked")
    @Override public <I extends RecipeInput, R extends Recipe<I>> RecipeType<R> getType() {
        return (RecipeType<R>) type.get();
    }

    /**
     * Both registers must be attached to the mod bus, once, or the types and serializers are never
     * registered.
     */
    public static void register(IEventBus modBus) {
        Registers.SERIALIZERS.register(modBus);
        Registers.TYPES.register(modBus);
    }

    // Kept in a nested class so the registers are initialized on first use from the
    // enum constructors, before the enum's own statics would be.
    private static final class Registers {
        static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
                DeferredRegister.create(Registries.RECIPE_SERIALIZER, "lorvevia");
        static final DeferredRegister<RecipeType<?>> TYPES =
                DeferredRegister.create(Registries.RECIPE_TYPE, "lorvevia");
    }

}
