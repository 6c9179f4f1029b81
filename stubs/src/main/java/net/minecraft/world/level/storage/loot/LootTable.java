// Stand-in for Minecraft's LootTable (only what Lorvevia calls).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

/**
 * A block's loot table, read from data/NS/loot_table/PATH.json on the class path and rolled when the block
 * breaks (there is no explosion). Understood: pools with rolls; item and alternatives entries; the conditions
 * match_tool (by enchantment), survives_explosion and block_state_property; the functions apply_bonus
 * (ore_drops) and explosion_decay; plain numbers. Anything else is refused.
 */
public final class LootTable {
    /**
     * Tables are read from the class path once and kept for the life of the process, including the
     * ids with no file. Minecraft reads loot tables from data packs and reloads them with the
     * server's resources.
     */
    private static final Map<ResourceLocation, Optional<LootTable>> LOADED = new ConcurrentHashMap<>();

    private final ResourceLocation id;
    private final JsonArray pools;

    private LootTable(ResourceLocation id, JsonArray pools) {
        this.id = id;
        this.pools = pools;
    }

    /** The table with the id, or null when no data file holds it. */
    @Nullable
    public static LootTable byId(ResourceLocation id) {
        // A missing table gives null here. Minecraft's lookup gives the empty loot table instead.
        return LOADED.computeIfAbsent(id, LootTable::load).orElse(null);
    }

    private static Optional<LootTable> load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return Optional.of(new LootTable(id, json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray()));
        } catch (IOException e) {
            throw new IllegalStateException("Reading " + path, e);
        }
    }

    /** What breaking the block state with the tool gives. */
    public List<ItemStack> getRandomItems(BlockState state, ItemStack tool, RandomSource random) {
        Context context = new Context(state, tool, random);
        List<ItemStack> drops = new ArrayList<>();
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            if (!context.all(pool.getAsJsonArray("conditions"))) continue;
            // Only the plain rolls number is read. A pool's bonus_rolls and an entry's quality are
            // ignored, so luck never changes a roll, and a number provider object is refused.
            int rolls = context.number(pool.get("rolls"));
            for (int i = 0; i < rolls; i++) {
                List<JsonObject> chosen = new ArrayList<>();
                for (JsonElement entry : pool.getAsJsonArray("entries")) context.expand(entry.getAsJsonObject(), chosen);
                if (chosen.isEmpty()) continue;
                int total = 0;
                for (JsonObject entry : chosen) total += weight(entry);
                // The pick walks the entries, subtracting each weight until it goes below zero.
                // For example, with weights 3 and 1, nextInt(4) gives 0 to 2 for the first entry
                // and 3 for the second.
                int pick = random.nextInt(total);
                for (JsonObject entry : chosen) {
                    pick -= weight(entry);
                    if (pick >= 0) continue;
                    ItemStack stack = context.item(entry);
                    context.apply(entry.getAsJsonArray("functions"), stack);
                    context.apply(pool.getAsJsonArray("functions"), stack);
                    // The stack is added as it comes out. Minecraft's getRandomItems also splits
                    // stacks that exceed the item's maximum stack size.
                    if (!stack.isEmpty()) drops.add(stack);
                    break;
                }
            }
        }
        return drops;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static String type(JsonObject object, String key) {
        return ResourceLocation.parse(object.get(key).getAsString()).toString();
    }

    /** One roll of the table: the broken state, the tool and the random source. */
    private final class Context {
        private final BlockState state;
        private final ItemStack tool;
        private final RandomSource random;

        Context(BlockState state, ItemStack tool, RandomSource random) {
            this.state = state;
            this.tool = tool;
            this.random = random;
        }

        /** Adds the item entries the entry stands for, when its conditions hold. */
        void expand(JsonObject entry, List<JsonObject> out) {
            if (!all(entry.getAsJsonArray("conditions"))) return;
            switch (type(entry, "type")) {
                case "minecraft:item" -> out.add(entry);
                case "minecraft:alternatives" -> {
                    for (JsonElement child : entry.getAsJsonArray("children")) {
                        int before = out.size();
                        expand(child.getAsJsonObject(), out);
                        if (out.size() > before) return;
                    }
                }
                default -> throw unsupported("entry", entry);
            }
        }

        ItemStack item(JsonObject entry) {
            ResourceLocation item = ResourceLocation.parse(entry.get("name").getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(item)) throw new IllegalStateException("Loot table " + id + ": unknown item " + item);
            return new ItemStack(BuiltInRegistries.ITEM.get(item));
        }

        boolean all(@Nullable JsonArray conditions) {
            if (conditions == null) return true;
            for (JsonElement condition : conditions) if (!holds(condition.getAsJsonObject())) return false;
            return true;
        }

        private boolean holds(JsonObject condition) {
            return switch (type(condition, "condition")) {
                case "minecraft:survives_explosion" -> true;
                case "minecraft:match_tool" -> toolMatches(condition.getAsJsonObject("predicate"));
                case "minecraft:block_state_property" -> stateMatches(condition);
                default -> throw unsupported("condition", condition);
            };
        }

        private boolean toolMatches(JsonObject predicate) {
            for (Map.Entry<String, JsonElement> entry : predicate.entrySet()) {
                if (!entry.getKey().equals("predicates")) throw unsupported("tool predicate", predicate);
                for (Map.Entry<String, JsonElement> sub : entry.getValue().getAsJsonObject().entrySet()) {
                    if (!ResourceLocation.parse(sub.getKey()).toString().equals("minecraft:enchantments"))
                        throw unsupported("tool predicate", predicate);
                    for (JsonElement wanted : sub.getValue().getAsJsonArray()) {
                        JsonObject w = wanted.getAsJsonObject();
                        int level = level(w.get("enchantments").getAsString());
                        int min = 1, max = Integer.MAX_VALUE;
                        JsonElement levels = w.get("levels");
                        if (levels != null && levels.isJsonPrimitive()) min = max = levels.getAsInt();
                        else if (levels != null) {
                            if (levels.getAsJsonObject().has("min")) min = levels.getAsJsonObject().get("min").getAsInt();
                            if (levels.getAsJsonObject().has("max")) max = levels.getAsJsonObject().get("max").getAsInt();
                        }
                        if (level < Math.max(min, 1) || level > max) return false;
                    }
                }
            }
            return true;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        private boolean stateMatches(JsonObject condition) {
            if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(ResourceLocation.parse(condition.get("block").getAsString())))
                return false;
            if (!condition.has("properties")) return true;
            for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                Property property = null;
                for (Property<?> p : state.getProperties()) if (p.getName().equals(wanted.getKey())) property = p;
                if (property == null || !property.getName(state.getValue(property)).equals(wanted.getValue().getAsString()))
                    return false;
            }
            return true;
        }

        void apply(@Nullable JsonArray functions, ItemStack stack) {
            if (functions == null) return;
            for (JsonElement element : functions) {
                JsonObject function = element.getAsJsonObject();
                if (!all(function.getAsJsonArray("conditions"))) continue;
                switch (type(function, "function")) {
                    case "minecraft:apply_bonus" -> bonus(function, stack);
                    case "minecraft:explosion_decay" -> { } // nothing was blown up
                    default -> throw unsupported("function", function);
                }
            }
        }

        private void bonus(JsonObject function, ItemStack stack) {
            int level = level(function.get("enchantment").getAsString());
            switch (type(function, "formula")) {
                case "minecraft:ore_drops" -> {
                    if (level > 0) stack.setCount(stack.getCount() * (Math.max(0, random.nextInt(level + 2) - 1) + 1));
                }
                default -> throw unsupported("bonus formula", function);
            }
        }

        /** The tool's level of the enchantment; 0 for one it does not carry or nobody registered. */
        private int level(String enchantment) {
            ResourceLocation id = ResourceLocation.parse(enchantment);
            if (tool.isEmpty() || !BuiltInRegistries.ENCHANTMENT.containsKey(id)) return 0;
            return tool.getEnchantmentLevel(BuiltInRegistries.ENCHANTMENT.wrapAsHolder(BuiltInRegistries.ENCHANTMENT.get(id)));
        }

        /** A plain number, rounded down. */
        int number(JsonElement value) {
            if (!value.isJsonPrimitive()) throw unsupported("number", value.getAsJsonObject());
            return (int) Math.floor(value.getAsFloat());
        }

        private IllegalStateException unsupported(String what, JsonObject json) {
            return new IllegalStateException("Loot table " + id + ": the stand-in does not know this " + what + ": " + json);
        }
    }
}
