// Stand-in for Create's SimpleRegistry (only what Lorvevia calls).
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Values attached to keys (such as items), one per key. */
public class SimpleRegistry<K, V> {
    private final Map<K, V> values = new HashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K key, V value) {
        if (values.putIfAbsent(key, value) != null)
            throw new IllegalArgumentException("a value is already registered for " + key);
    }

    /**
     * Only direct registrations are looked up here, while Create's registry also asks its
     * registered providers.
     */
    @Nullable
    public V get(K key) {
        return values.get(key);
    }
}
