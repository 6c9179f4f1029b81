// Stand-in for JEI's IRecipeSlotBuilder (only what Lorvevia calls).
package mezz.jei.api.gui.builder;

import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

/** One slot: the ingredients it cycles through and how it is drawn. */
public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset);

    /** Every stack the ingredient matches. */
    IRecipeSlotBuilder addIngredients(Ingredient ingredient);

    <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> type, I ingredient);

    <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> type, List<? extends I> ingredients);

    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);

    IRecipeSlotBuilder addItemStack(ItemStack stack);

    IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount);

    /** Fluids are drawn as a gauge filled by amount / capacity. */
    IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);
}
