// Stand-in for the tag contents Minecraft loads from data/*/tags (the host fills this table; lookups read it).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Tag contents per registry: each tag lists entry ids and "#ns:path" references to other tags of the
 * same registry, resolved when read. A tag file at data/NS/tags/REGISTRY/PATH.json is put in with
 * {@link #load}; "replace": true drops what earlier files gave the tag.
 */
public final class TagTable {
    private TagTable() {}

    // registry id -> tag id -> entries ("id" or "#tag")
    private static final Map<ResourceLocation, Map<ResourceLocation, List<String>>> TAGS = new HashMap<>();

    public static synchronized void clear() {
        TAGS.clear();
    }

    /** Reads one tag file's json into the table. */
    public static synchronized void load(ResourceKey<? extends Registry<?>> registry, ResourceLocation tag, JsonObject json) {
        List<String> entries = TAGS.computeIfAbsent(registry.location(), r -> new HashMap<>())
                .computeIfAbsent(tag, t -> new ArrayList<>());
        if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
        if (!json.has("values")) return;
        for (JsonElement value : json.getAsJsonArray("values")) {
            // Object entries keep their id even with "required": false, where Minecraft drops an
            // optional entry whose id is not found.
            entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
        }
    }

    /** The tag's entry ids, nested tags expanded, in file order. */
    public static synchronized Set<ResourceLocation> members(TagKey<?> tag) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        collect(tag.registry().location(), tag.location(), out, new HashSet<>());
        return out;
    }

    /** Whether some tag file has put the tag in. */
    public static synchronized boolean exists(TagKey<?> tag) {
        return TAGS.getOrDefault(tag.registry().location(), Map.of()).containsKey(tag.location());
    }

    private static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return members(tag).contains(id);
    }

    /** Whether a value is in the tag, looking its id up in the tag's built-in registry. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> boolean is(TagKey<T> tag, T value) {
        Registry registry = BuiltInRegistries.REGISTRY.get(tag.registry().location());
        if (registry == null) return false;
        Object id = registry.getKey(value);
        return id != null && contains(tag, (ResourceLocation) id);
    }

    private static void collect(ResourceLocation registry, ResourceLocation tag, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        // A tag met twice, as in a cycle, is skipped quietly; Minecraft refuses to load tags
        // caught in a cycle.
        if (!seen.add(tag)) return;
        List<String> entries = TAGS.getOrDefault(registry, Map.of()).get(tag);
        // Unknown tags yield nothing; Minecraft fails a tag whose required nested reference is
        // missing.
        if (entries == null) return;
        for (String entry : entries) {
            if (entry.startsWith("#")) collect(registry, ResourceLocation.parse(entry.substring(1)), out, seen);
            else out.add(ResourceLocation.parse(entry));
        }
    }
}
