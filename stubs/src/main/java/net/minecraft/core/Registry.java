// Stand-in for Minecraft's Registry (only what Lorvevia calls).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagTable;

import org.jetbrains.annotations.Nullable;

/**
 * A map-backed registry: ids to values in registration order. A defaulted registry (items, blocks,
 * fluids) answers unknown ids with its default value, whose first use also loads the vanilla entries.
 * Data-map values (NeoForge) are kept per entry, filled by the host.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final Supplier<T> defaultValue;
    private boolean bootstrapped;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<Object, Map<ResourceLocation, Object>> dataMaps = new HashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Supplier<T> defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** Registers the value under the id; an id or a value can be registered once only. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // New entries are accepted at any time here, unlike Minecraft, whose registries reject
        // registration once they are frozen.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        if (registry.byValue.containsKey(value)) throw new IllegalStateException("Registered twice in " + registry.key.location() + ": " + id);
        Holder.Reference<V> ref = new Holder.Reference<>(registry, ResourceKey.create(registry.key, id), value);
        registry.byId.put(id, ref);
        registry.byValue.put(value, ref);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Makes an old id look up the entry of a new one (NeoForge's registry aliases). */
    public void addAlias(ResourceLocation from, ResourceLocation to) {
        if (!from.equals(to)) aliases.put(from, to);
    }

    @Nullable
    private Holder.Reference<T> byId(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        for (int hops = 0; ref == null && id != null && hops < 16; hops++) {
            id = aliases.get(id);
            ref = id == null ? null : byId.get(id);
        }
        return ref;
    }

    // The default's class puts the vanilla entries in when it loads.
    private void bootstrap() {
        if (!bootstrapped && defaultValue != null) {
            bootstrapped = true;
            defaultValue.get();
        }
    }

    @Nullable
    private T defaulted() {
        return defaultValue == null ? null : defaultValue.get();
    }

    /** The value's id; for an unregistered value the default's id, or null when not defaulted. */
    @Nullable
    public ResourceLocation getKey(T value) {
        bootstrap();
        Holder.Reference<T> ref = byValue.get(value);
        if (ref != null) return ref.key().location();
        T def = defaulted();
        ref = def == null ? null : byValue.get(def);
        return ref == null ? null : ref.key().location();
    }

    /** The value under the id; for an unknown id the default, or null when not defaulted. */
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        bootstrap();
        Holder.Reference<T> ref = byId(id);
        return ref != null ? ref.value() : defaulted();
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        bootstrap();
        Holder.Reference<T> ref = byId(id);
        return ref == null ? Optional.empty() : Optional.of(ref.value());
    }

    public boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byId(id) != null;
    }

    /** The entry's reference, or a direct holder for a value not registered here. */
    public Holder<T> wrapAsHolder(T value) {
        bootstrap();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    /** The registered entries of a tag, in tag order; ids that name nothing here are skipped. */
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        bootstrap();
        List<Holder<T>> out = new ArrayList<>();
        if (!tag.registry().location().equals(key.location())) return out;
        for (ResourceLocation id : TagTable.members(tag)) {
            Holder.Reference<T> ref = byId(id);
            if (ref != null) out.add(ref);
        }
        return out;
    }

    /** The tag's entries if some tag file of this registry names the tag, else empty. */
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        if (!tag.registry().location().equals(key.location()) || !TagTable.exists(tag)) return Optional.empty();
        List<Holder<T>> contents = new ArrayList<>();
        getTagOrEmpty(tag).forEach(contents::add);
        return Optional.of(new HolderSet.Named<>(tag, List.copyOf(contents)));
    }

    /** A data-map value of an entry, or null; the type is the data map's own object. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <A> A getData(Object type, ResourceLocation id) {
        Map<ResourceLocation, Object> values = dataMaps.get(type);
        return values == null ? null : (A) values.get(id);
    }

    /** Attaches a data-map value to an entry (the host does this when it reads data/&lt;ns&gt;/data_maps). */
    public void setData(Object type, ResourceLocation id, Object value) {
        dataMaps.computeIfAbsent(type, t -> new HashMap<>()).put(id, value);
    }

    @Override
    public Iterator<T> iterator() {
        bootstrap();
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
