// Stand-in for Minecraft's ShapedRecipe (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A crafting-table recipe with a pattern (type minecraft:crafting, serializer minecraft:crafting_shaped).
 * Json: {"pattern": [rows], "key": {char: ingredient}, "result": {"id", "count"?}}; a space is an empty cell.
 */
public class ShapedRecipe implements Recipe<RecipeInput> {
    private final JsonObject json;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> cells;
    private final ItemStack result;

    private ShapedRecipe(JsonObject json, int width, int height, NonNullList<Ingredient> cells, ItemStack result) {
        this.json = json;
        this.width = width;
        this.height = height;
        this.cells = cells;
        this.result = result;
    }

    /** Nothing crafts here: the recipe is only loaded, listed and read. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        throw new UnsupportedOperationException("crafting is not stood in");
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width >= this.width && height >= this.height;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    /** The cells of the pattern, row by row; empty cells are empty ingredients. */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        return cells;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.withDefaultNamespace("crafting_shaped"));
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    /** Registers the type minecraft:crafting and the serializer minecraft:crafting_shaped. */
    static RecipeType<ShapedRecipe> register() {
        ResourceLocation id = ResourceLocation.withDefaultNamespace("crafting");
        RecipeType<ShapedRecipe> type = Registry.register(BuiltInRegistries.RECIPE_TYPE, id, RecipeType.simple(id));
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.withDefaultNamespace("crafting_shaped"),
                new Serializer());
        return type;
    }

    private static DataResult<ShapedRecipe> fromJson(JsonObject json) {
        if (!json.has("pattern") || !json.has("key") || !json.has("result"))
            return DataResult.error(() -> "shaped recipe: needs a pattern, a key and a result");
        Map<Character, Ingredient> key = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
            if (entry.getKey().length() != 1 || entry.getKey().equals(" "))
                return DataResult.error(() -> "shaped recipe: bad key symbol '" + entry.getKey() + "'");
            DataResult<Ingredient> ingredient = Ingredient.CODEC.decodeJson(entry.getValue());
            if (!ingredient.isSuccess()) return DataResult.error(() -> ingredient.errorMessage().orElse("ingredient"));
            key.put(entry.getKey().charAt(0), ingredient.result().orElseThrow());
        }
        List<String> rows = json.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList();
        // Blank edge rows and columns are kept here; Minecraft trims them, so a pattern of two
        // rows " #" is 2 wide and 2 high here but 1 wide there.
        int width = rows.isEmpty() ? 0 : rows.get(0).length();
        if (rows.isEmpty() || rows.size() > 3 || width == 0 || width > 3 || rows.stream().anyMatch(r -> r.length() != width))
            return DataResult.error(() -> "shaped recipe: the pattern must be 1 to 3 rows of the same 1 to 3 width");
        NonNullList<Ingredient> cells = NonNullList.create();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                if (c != ' ' && !key.containsKey(c)) return DataResult.error(() -> "shaped recipe: '" + c + "' is not in the key");
                cells.add(c == ' ' ? Ingredient.EMPTY : key.get(c));
            }
        }
        for (char c : key.keySet())
            if (rows.stream().noneMatch(r -> r.indexOf(c) >= 0))
                return DataResult.error(() -> "shaped recipe: key '" + c + "' is not used in the pattern");
        JsonObject out = json.getAsJsonObject("result");
        ResourceLocation item = ResourceLocation.tryParse(out.has("id") ? out.get("id").getAsString() : "");
        if (item == null || !BuiltInRegistries.ITEM.containsKey(item))
            return DataResult.error(() -> "shaped recipe: unknown result " + out);
        // Only id and count are read; Minecraft also reads the result's components, which this
        // stub ignores.
        int count = out.has("count") ? out.get("count").getAsInt() : 1;
        return DataResult.success(new ShapedRecipe(json, width, rows.size(), cells,
                new ItemStack(BuiltInRegistries.ITEM.get(item), count)));
    }

    /** Reads the json form; over the network the same json goes as text. */
    static final class Serializer implements RecipeSerializer<ShapedRecipe> {
        private final MapCodec<ShapedRecipe> codec = new MapCodec<>() {
            @Override
            public DataResult<ShapedRecipe> decodeJson(JsonObject map) {
                return fromJson(map);
            }

            @Override
            public DataResult<JsonObject> encodeJson(ShapedRecipe value, JsonObject map) {
                value.json.entrySet().forEach(e -> map.add(e.getKey(), e.getValue()));
                return DataResult.success(map);
            }
        };
        private final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec = StreamCodec.of(
                (buf, recipe) -> buf.writeUtf(recipe.json.toString()),
                buf -> fromJson(JsonParser.parseString(buf.readUtf()).getAsJsonObject()).getOrThrow(IllegalStateException::new));

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return streamCodec;
        }
    }
}
