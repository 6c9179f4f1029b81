// Stand-in for JEI's IFocus (only what Lorvevia calls).
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.IIngredientType;

/** An ingredient looked up in one role: the recipes that take it (INPUT) or make it (OUTPUT). */
public interface IFocus<V> {
    RecipeIngredientRole getRole();

    IIngredientType<V> getType();

    V getValue();
}
