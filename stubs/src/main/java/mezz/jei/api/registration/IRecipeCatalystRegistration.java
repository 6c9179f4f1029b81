// Stand-in for JEI's IRecipeCatalystRegistration (only what Lorvevia calls).
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.item.ItemStack;

/** The blocks and items that do a category's recipes, listed beside it. */
public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... recipeTypes);
}
