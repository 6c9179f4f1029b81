// Stand-in for Registrate's AbstractBuilder (only what Lorvevia calls).
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Builds one entry of registry R named modid:name. Its value is made once, on first need (at the
 * latest when the registry's RegisterEvent is posted), from the builder's settings at that time.
 */
public abstract class AbstractBuilder<R, T extends R, P, S extends AbstractBuilder<R, T, P, S>> {
    private final AbstractRegistrate<?> owner;
    private final P parent;
    private final String name;
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final List<NonNullConsumer<? super T>> onRegister = new ArrayList<>();
    private final Map<ResourceKey<? extends Registry<?>>, List<NonNullConsumer<? super T>>> onRegisterAfter =
            new LinkedHashMap<>();
    private final NonNullSupplier<T> instance = new NonNullSupplier<>() {
        @Nullable private T value;

        @Override
        public T get() {
            if (value == null) value = createEntry();
            return value;
        }
    };
    @Nullable private RegistryEntry<R, T> entry;

    protected AbstractBuilder(AbstractRegistrate<?> owner, P parent, String name,
                              ResourceKey<? extends Registry<R>> registryKey) {
        this.owner = owner;
        this.parent = parent;
        this.name = name;
        this.registryKey = registryKey;
    }

    /** Makes the value; called once. */
    protected abstract T createEntry();

    /** The entry handed out by register(). */
    protected abstract RegistryEntry<R, T> createEntryWrapper(ResourceKey<R> key);

    public AbstractRegistrate<?> getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    /** The value, made now if not made yet; for builders whose values refer to each other. */
    protected NonNullSupplier<T> asSupplier() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    /** Runs with the value once it is registered. */
    public S onRegister(NonNullConsumer<? super T> callback) {
        onRegister.add(callback);
        return self();
    }

    /** Runs with the value once it is registered and the other registry has been filled too. */
    public S onRegisterAfter(ResourceKey<? extends Registry<?>> dependency, NonNullConsumer<? super T> callback) {
        onRegisterAfter.computeIfAbsent(dependency, k -> new ArrayList<>()).add(callback);
        return self();
    }

    public <R2> R2 transform(NonNullFunction<S, R2> func) {
        return func.apply(self());
    }

    /** Registers the entry and returns to the parent. */
    public P build() {
        register();
        return parent;
    }

    /** Hands the entry to the registrate; a builder registers once. */
    public RegistryEntry<R, T> register() {
        if (entry != null) throw new IllegalStateException("Builder for " + name + " already registered");
        owner.accept(registryKey, name, instance, onRegister, onRegisterAfter);
        entry = createEntryWrapper(ResourceKey.create(registryKey,
                ResourceLocation.fromNamespaceAndPath(owner.getModid(), name)));
        return entry;
    }
}
