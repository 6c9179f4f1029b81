// Stand-in for JEI's IRecipesGui (only what Lorvevia calls).
package mezz.jei.api.runtime;

import java.util.List;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

/** Opens JEI's recipe screen. */
public interface IRecipesGui {
    /** Every recipe, in every category, that matches the focus. */
    <V> void show(IFocus<V> focus);

    <T> void showRecipes(IRecipeCategory<T> category, List<T> recipes, List<IFocus<?>> focuses);

    /** Every recipe of these categories. */
    void showTypes(List<RecipeType<?>> recipeTypes);
}
