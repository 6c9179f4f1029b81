// Stand-in for Registrate's RegistryEntry (only what Lorvevia calls).
package com.tterrag.registrate.util.entry;

import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named registry entry, looked up in its registry by id: it reads as its value once the
 * registry's RegisterEvent has put the value in, and throws before.
 */
public class RegistryEntry<R, T extends R> implements NonNullSupplier<T> {
    private final ResourceKey<R> key;

    public RegistryEntry(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.registry());
        Optional<?> value = registry == null ? Optional.empty() : registry.getOptional(key.location());
        return (T) value.orElseThrow(() -> new NullPointerException("Registry entry not present: " + key));
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public String toString() { return "RegistryEntry{" + key + "}"; }
}
