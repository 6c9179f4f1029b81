// Stand-in for Minecraft's RecipeInput (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** What a recipe is matched against: a few item slots. */
public interface RecipeInput {
    ItemStack getItem(int index);

    /**
     * No isEmpty, unlike Minecraft.
     */
    int size();
}
