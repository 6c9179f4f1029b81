// Stand-in for JEI's IRecipeLayoutBuilder (only what Lorvevia calls).
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** Collects the slots of one recipe, at pixel positions within the category. */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** The slots cycle together: the i-th ingredient of each is shown at the same time. */
    void createFocusLink(IRecipeSlotBuilder... slots);
}
