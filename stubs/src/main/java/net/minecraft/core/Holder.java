// Stand-in for Minecraft's Holder (only what Lorvevia calls).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagTable;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import org.jetbrains.annotations.Nullable;

/** A value, possibly bound to an id in a registry. */
public interface Holder<T> {
    T value();

    /** Whether the value is in the tag; a holder outside any registry is in none. */
    default boolean is(TagKey<T> tag) { return false; }

    /** The data-map value attached to this entry, or null. */
    @Nullable
    default <A> A getData(DataMapType<T, A> type) { return null; }

    static <T> Holder<T> direct(T value) { return () -> value; }

    /** A registry entry: its registry, its key and its value. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override public T value() { return value; }

        public ResourceKey<T> key() { return key; }

        @Override
        public boolean is(TagKey<T> tag) {
            return tag.registry().location().equals(key.registry()) && TagTable.members(tag).contains(key.location());
        }

        @Override
        @Nullable
        public <A> A getData(DataMapType<T, A> type) { return registry.getData(type, key.location()); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
