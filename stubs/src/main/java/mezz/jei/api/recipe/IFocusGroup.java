// Stand-in for JEI's IFocusGroup (only what Lorvevia calls).
package mezz.jei.api.recipe;

/** The foci a recipe is laid out for. */
public interface IFocusGroup {
}
