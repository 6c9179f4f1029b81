// Stand-in for JEI's IIngredientType (only what Lorvevia calls).
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI lists, such as item stacks or fluid stacks. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
