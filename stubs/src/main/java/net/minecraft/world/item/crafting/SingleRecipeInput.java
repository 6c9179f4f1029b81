// Stand-in for Minecraft's SingleRecipeInput (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** One item as a recipe's input. */
public record SingleRecipeInput(ItemStack item) implements RecipeInput {
    @Override
    public ItemStack getItem(int index) {
        if (index != 0) throw new IllegalArgumentException("No item for index " + index);
        return item;
    }

    @Override
    public int size() { return 1; }
}
