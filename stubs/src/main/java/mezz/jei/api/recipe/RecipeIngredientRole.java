// Stand-in for JEI's RecipeIngredientRole (only what Lorvevia calls).
package mezz.jei.api.recipe;

/** What a slot's ingredients are to the recipe. */
public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST
}
