// Stand-in for Registrate's ItemBuilder (only what Lorvevia calls).
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** An item: made by the factory from fresh item properties passed through each properties() step. */
public class ItemBuilder<T extends Item, P> extends AbstractBuilder<Item, T, P, ItemBuilder<T, P>> {
    private final NonNullFunction<Item.Properties, T> factory;
    private NonNullFunction<Item.Properties, Item.Properties> propertiesCallback = p -> p;
    /** Tags given to the item for data generation; runtime tags come from data files. */
    public final List<TagKey<Item>> tags = new ArrayList<>();

    public ItemBuilder(AbstractRegistrate<?> owner, P parent, String name, NonNullFunction<Item.Properties, T> factory) {
        // Registrate also gives each item a default generated model and a lang entry and puts it
        // in the registrate's default creative tab; this stub does none of that.
        super(owner, parent, name, Registries.ITEM);
        this.factory = factory;
    }

    public ItemBuilder<T, P> properties(NonNullUnaryOperator<Item.Properties> func) {
        NonNullFunction<Item.Properties, Item.Properties> before = propertiesCallback;
        propertiesCallback = p -> func.apply(before.apply(p));
        return this;
    }

    @SafeVarargs
    public final ItemBuilder<T, P> tag(TagKey<Item>... tags) {
        this.tags.addAll(Arrays.asList(tags));
        return this;
    }

    @Override
    protected T createEntry() {
        return factory.apply(propertiesCallback.apply(new Item.Properties()));
    }

    @Override
    protected RegistryEntry<Item, T> createEntryWrapper(ResourceKey<Item> key) {
        return new ItemEntry<>(key);
    }

    @Override
    public ItemEntry<T> register() {
        return (ItemEntry<T>) super.register();
    }
}
