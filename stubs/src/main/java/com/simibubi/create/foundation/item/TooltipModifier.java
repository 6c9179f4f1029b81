// Stand-in for Create's TooltipModifier (only what Lorvevia calls).
package com.simibubi.create.foundation.item;

import com.simibubi.create.api.registry.SimpleRegistry;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Changes the tooltip of the item it is registered for. Create applies the registered one while an item's tooltip
 * is built ({@link ItemTooltipEvent}).
 */
public interface TooltipModifier {
    SimpleRegistry<Item, TooltipModifier> REGISTRY = SimpleRegistry.create();

    void modify(ItemTooltipEvent context);
}
