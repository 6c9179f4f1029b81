// Stand-in for Create's ProcessingOutput (only what Lorvevia calls).
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item a processing recipe makes, with the chance of making it. Json: {"id", "count"?, "chance"?}. */
public class ProcessingOutput {

    public static final Codec<ProcessingOutput> CODEC = Codec.of(ProcessingOutput::fromJson, ProcessingOutput::toJson);

    private final ItemStack stack;
    private final float chance;

    public ProcessingOutput(ItemStack stack, float chance) {
        this.stack = stack;
        this.chance = chance;
    }

    public ItemStack getStack() {
        return stack;
    }

    public float getChance() {
        return chance;
    }

    /** A copy of the stack, or EMPTY when the chance roll fails. */
    public ItemStack rollOutput(RandomSource random) {
        // A single roll decides the whole stack, so count 4 at chance 0.5 gives either 4 items or
        // nothing. Create rolls each item on its own and gives 0 to 4.
        if (chance < 1 && random.nextFloat() >= chance)
            return ItemStack.EMPTY;
        return stack.copy();
    }

    private static DataResult<ProcessingOutput> fromJson(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("id"))
            return DataResult.error(() -> "processing output: needs an object with an id: " + json);
        JsonObject object = json.getAsJsonObject();
        ResourceLocation id = ResourceLocation.tryParse(object.get("id").getAsString());
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null)
            return DataResult.error(() -> "processing output: unknown item " + object.get("id"));
        int count = object.has("count") ? object.get("count").getAsInt() : 1;
        float chance = object.has("chance") ? object.get("chance").getAsFloat() : 1;
        return DataResult.success(new ProcessingOutput(new ItemStack(item, count), chance));
    }

    private static DataResult<JsonElement> toJson(ProcessingOutput output) {
        JsonObject object = new JsonObject();
        object.addProperty("id", String.valueOf(BuiltInRegistries.ITEM.getKey(output.stack.getItem())));
        if (output.stack.getCount() != 1)
            object.addProperty("count", output.stack.getCount());
        if (output.chance != 1)
            object.addProperty("chance", output.chance);
        return DataResult.success(object);
    }
}
