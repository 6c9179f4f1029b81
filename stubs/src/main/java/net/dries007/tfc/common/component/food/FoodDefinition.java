// Stand-in for TerraFirmaCraft's FoodDefinition (only what Lorvevia calls).
package net.dries007.tfc.common.component.food;

import net.minecraft.world.item.crafting.Ingredient;

/** Which items are food, and how fast they decay (1 is the normal speed). */
public record FoodDefinition(Ingredient ingredient, float decayModifier) {
}
