// Stand-in for NeoForge's ICustomIngredient (only what Lorvevia calls).
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** An ingredient whose matching is code rather than a fixed set of items. */
public interface ICustomIngredient {
    boolean test(ItemStack stack);

    Stream<ItemStack> getItems();

    boolean isSimple();

    IngredientType<?> getType();
}
