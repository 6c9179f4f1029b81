// Stand-in for JEI's IRecipeSlotsView (only what Lorvevia calls).
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of a recipe, handed to a category's draw. */
public interface IRecipeSlotsView {
}
