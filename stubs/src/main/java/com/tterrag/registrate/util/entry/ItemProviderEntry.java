// Stand-in for Registrate's ItemProviderEntry (only what Lorvevia calls).
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** An entry whose value has an item form. */
public class ItemProviderEntry<R extends ItemLike, T extends R> extends RegistryEntry<R, T> implements ItemLike {
    public ItemProviderEntry(ResourceKey<R> key) {
        super(key);
    }

    @Override
    public Item asItem() {
        return get().asItem();
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }

    public boolean isIn(ItemStack stack) {
        return stack.is(asItem());
    }
}
