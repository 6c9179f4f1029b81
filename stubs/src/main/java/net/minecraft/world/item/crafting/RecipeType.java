// Stand-in for Minecraft's RecipeType (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** The kind of a recipe; the recipe manager files recipes under it. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> SMELTING = AbstractCookingRecipe.register("smelting", SmeltingRecipe::new);
    RecipeType<BlastingRecipe> BLASTING = AbstractCookingRecipe.register("blasting", BlastingRecipe::new);
    /**
     * Typed to ShapedRecipe here, not CraftingRecipe as in Minecraft.
     */
    RecipeType<ShapedRecipe> CRAFTING = ShapedRecipe.register();

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<>() {
            @Override
            public String toString() { return id.toString(); }
        };
    }
}
