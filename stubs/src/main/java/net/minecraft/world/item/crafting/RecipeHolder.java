// Stand-in for Minecraft's RecipeHolder (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A recipe with the id of the file it came from. */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
