// Stand-in for Flywheel's RendererReloadCache (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** Computes a value once per key, until the renderer reloads (the stand-in never reloads). */
public final class RendererReloadCache<K, V> {
    private final Function<K, V> factory;
    private final Map<K, V> values = new ConcurrentHashMap<>();

    public RendererReloadCache(Function<K, V> factory) {
        this.factory = factory;
    }

    public V get(K key) {
        return values.computeIfAbsent(key, factory);
    }
}
