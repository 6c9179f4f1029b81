// Stand-in for Minecraft's Ingredient (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Which items a recipe slot takes: listed items and item tags, or a NeoForge custom ingredient ({"type": id, ...}).
 * Json: {"item": id}, {"tag": id} or an array of those.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC = Codec.of(Ingredient::fromJson, ingredient -> DataResult.success(ingredient.toJson()));

    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());

    private final List<Item> items;
    private final List<TagKey<Item>> tags;
    /** A NeoForge custom ingredient ({"type": id, ...}) that decides instead of the lists, or null. */
    @Nullable private ICustomIngredient custom;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = List.copyOf(items);
        this.tags = List.copyOf(tags);
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        // Air is kept here; Minecraft drops empty stacks, so Ingredient.of(air) is empty there but
        // not here.
        for (ItemLike item : items) list.add(item.asItem());
        return new Ingredient(list, List.of());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), List.of(tag));
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (custom != null) return stack != null && custom.test(stack);
        // A null stack gives isEmpty() here, so true for an empty ingredient; Minecraft returns
        // false for null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        if (items.contains(stack.getItem())) return true;
        for (TagKey<Item> tag : tags) if (stack.is(tag)) return true;
        return false;
    }

    /** One stack of every item the ingredient takes, listed items first, then tag members. */
    public ItemStack[] getItems() {
        if (custom != null) return custom.getItems().toArray(ItemStack[]::new);
        Set<Item> all = new LinkedHashSet<>(items);
        for (TagKey<Item> tag : tags) {
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) all.add(holder.value());
        }
        return all.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() { return custom == null && items.isEmpty() && tags.isEmpty(); }

    private static DataResult<Ingredient> fromJson(JsonElement json) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) return custom(json.getAsJsonObject());
        List<JsonElement> values = new ArrayList<>();
        if (json.isJsonArray()) json.getAsJsonArray().forEach(values::add);
        else values.add(json);
        for (JsonElement value : values) {
            if (!value.isJsonObject()) return DataResult.error(() -> "Not an ingredient: " + value);
            JsonObject object = value.getAsJsonObject();
            String text = object.has("item") ? object.get("item").getAsString()
                    : object.has("tag") ? object.get("tag").getAsString() : null;
            ResourceLocation id = text == null ? null : ResourceLocation.tryParse(text);
            if (id == null) return DataResult.error(() -> "Ingredient needs an item or a tag id: " + value);
            if (object.has("tag")) {
                tags.add(TagKey.create(Registries.ITEM, id));
            } else if (BuiltInRegistries.ITEM.containsKey(id)) {
                items.add(BuiltInRegistries.ITEM.get(id));
            } else {
                return DataResult.error(() -> "Unknown item " + id);
            }
        }
        return DataResult.success(new Ingredient(items, tags));
    }

    /** A custom ingredient read by the codec of its type, from NeoForge's ingredient type registry. */
    private static DataResult<Ingredient> custom(JsonObject json) {
        ResourceLocation id = ResourceLocation.tryParse(json.get("type").getAsString());
        IngredientType<?> type = id == null ? null : NeoForgeRegistries.INGREDIENT_TYPES.get(id);
        if (type == null) return DataResult.error(() -> "Unknown ingredient type " + json.get("type"));
        return type.codec().decodeJson(json).map(value -> {
            Ingredient ingredient = new Ingredient(List.of(), List.of());
            ingredient.custom = value;
            return ingredient;
        });
    }

    private JsonElement toJson() {
        if (custom != null) return encodeCustom(custom);
        JsonArray array = new JsonArray();
        for (Item item : items) {
            JsonObject o = new JsonObject();
            o.addProperty("item", String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
            array.add(o);
        }
        for (TagKey<Item> tag : tags) {
            JsonObject o = new JsonObject();
            o.addProperty("tag", tag.location().toString());
            array.add(o);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ICustomIngredient> JsonElement encodeCustom(T value) {
        IngredientType<T> type = (IngredientType<T>) value.getType();
        JsonObject json = type.codec().encodeJson(value, new JsonObject()).getOrThrow(IllegalStateException::new);
        json.addProperty("type", String.valueOf(NeoForgeRegistries.INGREDIENT_TYPES.getKey(type)));
        return json;
    }
}
