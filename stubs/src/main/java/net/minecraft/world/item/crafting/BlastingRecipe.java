// Stand-in for Minecraft's BlastingRecipe (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A blast furnace recipe (type minecraft:blasting). */
public class BlastingRecipe extends AbstractCookingRecipe {
    /**
     * No group or category, unlike Minecraft's constructor.
     */
    public BlastingRecipe(Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.BLASTING, ingredient, result, experience, cookingTime);
    }
}
