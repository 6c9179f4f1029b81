// Stand-in for Minecraft's HolderLookup (only what Lorvevia calls).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Access to the registries while reading and writing data; the stand-in's registries are all built in. */
public interface HolderLookup {
    interface Provider {
        /** The registry under the key; throws when there is none. */
        @SuppressWarnings("unchecked")
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(key.location());
            if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
            return entry -> {
                if (!registry.containsKey(entry.location()))
                    throw new IllegalStateException("Missing element " + entry.location() + " in " + key.location());
                return (Holder.Reference<T>) registry.wrapAsHolder(registry.get(entry.location()));
            };
        }
    }

    /** The entries of one registry. */
    interface RegistryLookup<T> {
        /** The entry under the key; throws when there is none. */
        Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    }
}
