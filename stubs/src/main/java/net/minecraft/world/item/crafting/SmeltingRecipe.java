// Stand-in for Minecraft's SmeltingRecipe (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A furnace recipe (type minecraft:smelting). */
public class SmeltingRecipe extends AbstractCookingRecipe {
    /**
     * Takes no group or cookbook category, unlike Minecraft's constructor, which takes both.
     */
    public SmeltingRecipe(Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMELTING, ingredient, result, experience, cookingTime);
    }
}
