// Stand-in for NeoForge's BaseCapability (only what Lorvevia calls).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * What block and item capabilities share: a name, and providers added per key (block entity type or
 * item) by RegisterCapabilitiesEvent, asked in registration order; the first non-null answer wins.
 */
public abstract class BaseCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Object, List<ICapabilityProvider<Object, C, T>>> providers = new LinkedHashMap<>();

    protected BaseCapability(ResourceLocation name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    synchronized void addProvider(Object key, ICapabilityProvider<?, C, T> provider) {
        providers.computeIfAbsent(key, k -> new ArrayList<>()).add((ICapabilityProvider<Object, C, T>) provider);
    }

    synchronized void clearProviders() {
        providers.clear();
    }

    /** The first non-null answer of the providers registered for the key, or null. */
    @Nullable
    protected T ask(Object key, Object object, C context) {
        List<ICapabilityProvider<Object, C, T>> list;
        synchronized (this) {
            list = List.copyOf(providers.getOrDefault(key, List.of()));
        }
        for (ICapabilityProvider<Object, C, T> provider : list) {
            T found = provider.getCapability(object, context);
            if (found != null) return found;
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
