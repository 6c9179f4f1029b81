// Stand-in for Create's ItemRequirement (only what Lorvevia calls).
package com.simibubi.create.content.schematics.requirement;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The items a schematic needs to place a block, and how it uses them. */
public class ItemRequirement {

    public enum ItemUseType {
        CONSUME, DAMAGE
    }

    private final ItemUseType usage;
    private final List<ItemStack> items;

    public ItemRequirement(ItemUseType usage, Item item) {
        this(usage, List.of(new ItemStack(item)));
    }

    public ItemRequirement(ItemUseType usage, List<ItemStack> items) {
        this.usage = usage;
        this.items = List.copyOf(items);
    }

    public ItemUseType usage() {
        return usage;
    }

    public List<ItemStack> getRequiredItems() {
        return items;
    }
}
