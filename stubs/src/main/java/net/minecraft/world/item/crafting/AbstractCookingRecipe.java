// Stand-in for Minecraft's AbstractCookingRecipe (only what Lorvevia calls).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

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
 * A furnace-like recipe: one ingredient cooked into a result. Json: {"ingredient", "result": {"id", "count"?},
 * "experience"?, "cookingtime"?}.
 */
public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    protected final RecipeType<?> type;
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final float experience;
    protected final int cookingTime;

    protected AbstractCookingRecipe(RecipeType<?> type, Ingredient ingredient, ItemStack result, float experience,
            int cookingTime) {
        this.type = type;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    /** Makes a cooking recipe of one kind from its parts. */
    @FunctionalInterface
    public interface Factory<T extends AbstractCookingRecipe> {
        T create(Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BuiltInRegistries.RECIPE_SERIALIZER.get(BuiltInRegistries.RECIPE_TYPE.getKey(type));
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }

    /** Registers the cooking type minecraft:{@code name} and its serializer (same id). */
    static <T extends AbstractCookingRecipe> RecipeType<T> register(String name, Factory<T> factory) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        RecipeType<T> type = Registry.register(BuiltInRegistries.RECIPE_TYPE, id, RecipeType.simple(id));
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id, new Serializer<>(factory));
        return type;
    }

    /** Reads and writes the json form; over the network the same json goes as text. */
    static final class Serializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
        private final MapCodec<T> codec;
        private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

        Serializer(Factory<T> factory) {
            this.codec = new MapCodec<>() {
                @Override
                public DataResult<T> decodeJson(JsonObject map) {
                    if (!map.has("ingredient") || !map.has("result") || !map.get("result").isJsonObject())
                        return DataResult.error(() -> "cooking recipe: needs an ingredient and a result");
                    DataResult<Ingredient> ingredient = Ingredient.CODEC.decodeJson(map.get("ingredient"));
                    if (!ingredient.isSuccess()) return DataResult.error(() -> ingredient.errorMessage().orElse("ingredient"));
                    JsonObject out = map.getAsJsonObject("result");
                    ResourceLocation item = ResourceLocation.tryParse(out.has("id") ? out.get("id").getAsString() : "");
                    if (item == null || !BuiltInRegistries.ITEM.containsKey(item))
                        return DataResult.error(() -> "cooking recipe: unknown result " + out);
                    int count = out.has("count") ? out.get("count").getAsInt() : 1;
                    // Only these keys are read; Minecraft's cooking recipes also carry group and
                    // category, which this stub neither reads nor writes.
                    float experience = map.has("experience") ? map.get("experience").getAsFloat() : 0f;
                    // The default is 200 ticks for every type here; Minecraft's blasting
                    // serializer defaults to 100, so a blasting file without cookingtime cooks
                    // twice as long in this stub.
                    int time = map.has("cookingtime") ? map.get("cookingtime").getAsInt() : 200;
                    return DataResult.success(factory.create(ingredient.result().orElseThrow(),
                            new ItemStack(BuiltInRegistries.ITEM.get(item), count), experience, time));
                }

                @Override
                public DataResult<JsonObject> encodeJson(T value, JsonObject map) {
                    return Ingredient.CODEC.encodeJson(value.ingredient).map(ingredient -> {
                        map.add("ingredient", ingredient);
                        JsonObject out = new JsonObject();
                        out.addProperty("id", String.valueOf(BuiltInRegistries.ITEM.getKey(value.result.getItem())));
                        out.addProperty("count", value.result.getCount());
                        map.add("result", out);
                        map.addProperty("experience", value.experience);
                        map.addProperty("cookingtime", value.cookingTime);
                        return map;
                    });
                }
            };
            this.streamCodec = StreamCodec.of(
                    (buf, recipe) -> buf.writeUtf(codec.encodeJson(recipe, new JsonObject()).getOrThrow(IllegalStateException::new).toString()),
                    buf -> codec.decodeJson(JsonParser.parseString(buf.readUtf()).getAsJsonObject()).getOrThrow(IllegalStateException::new));
        }

        @Override
        public MapCodec<T> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
            return streamCodec;
        }
    }
}
