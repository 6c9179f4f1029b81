// Stand-in for JEI's IRecipeManager (only what Lorvevia calls).
package mezz.jei.api.recipe;

import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> recipeType);
}
