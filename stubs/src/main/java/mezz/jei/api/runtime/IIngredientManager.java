// Stand-in for JEI's IIngredientManager (only what Lorvevia calls).
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientManager {
    /** Takes the ingredients out of JEI's list. */
    <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);
}
