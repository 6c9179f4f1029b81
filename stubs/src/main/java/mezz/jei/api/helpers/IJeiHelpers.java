// Stand-in for JEI's IJeiHelpers (only what Lorvevia calls).
package mezz.jei.api.helpers;

import java.util.Optional;

import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();

    IFocusFactory getFocusFactory();

    /** The registered category type with this id, if any. */
    Optional<RecipeType<?>> getRecipeType(ResourceLocation uid);
}
