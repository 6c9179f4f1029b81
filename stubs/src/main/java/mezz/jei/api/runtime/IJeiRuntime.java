// Stand-in for JEI's IJeiRuntime (only what Lorvevia calls).
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();

    IRecipesGui getRecipesGui();

    IJeiHelpers getJeiHelpers();

    IRecipeManager getRecipeManager();
}
