// Stand-in for Create's SimpleBuilder (only what Lorvevia calls).
package com.simibubi.create.api.registry.registrate;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.builders.AbstractBuilder;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Builds one entry of any registry from a supplier. */
public class SimpleBuilder<R, T extends R, P> extends AbstractBuilder<R, T, P, SimpleBuilder<R, T, P>> {
    private final NonNullSupplier<T> factory;

    public SimpleBuilder(AbstractRegistrate<?> owner, P parent, String name, ResourceKey<? extends Registry<R>> registryKey,
            NonNullSupplier<T> factory) {
        super(owner, parent, name, registryKey);
        this.factory = factory;
    }

    @Override
    protected T createEntry() {
        return factory.get();
    }

    @Override
    protected RegistryEntry<R, T> createEntryWrapper(ResourceKey<R> key) {
        return new RegistryEntry<>(key);
    }
}
