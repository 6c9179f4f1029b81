// Stand-in for NeoForge's DeferredHolder (only what Lorvevia calls).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import org.jetbrains.annotations.Nullable;

/**
 * A registry entry named before it exists: bound to its value when the RegisterEvent of its
 * registry is posted. Reading it before then throws.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    @Nullable
    private T value;
    @Nullable
    private Holder<R> bound;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
            ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    void bind(T value, Holder<R> holder) {
        this.value = value;
        this.bound = holder;
    }

    @Override
    public T get() {
        // Only bind fills this holder; NeoForge's DeferredHolder looks its key up in the registry
        // when read, so it also reaches entries registered elsewhere.
        if (value == null) {
            throw new NullPointerException(key + " is read before its registry was filled");
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return bound != null && bound.is(tag);
    }

    @Override
    @Nullable
    public <A> A getData(DataMapType<R, A> type) {
        return bound == null ? null : bound.getData(type);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
