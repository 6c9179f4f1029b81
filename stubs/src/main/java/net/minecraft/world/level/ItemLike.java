// Stand-in for Minecraft's ItemLike (only what Lorvevia calls).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item: an item, a block, a registry entry. */
public interface ItemLike {
    Item asItem();
}
