package com.lorvevia.content.cold;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * A cold fluid, read from a recipe's JSON: the fluid or fluid tag it takes, how much of it per second,
 * how cold it is, and how many cells it covers.
 */
public record ColdFluid(
        ResourceLocation id,
        @Nullable Fluid fluid, @Nullable TagKey<Fluid> tag,
        int amount, int temperature, int coverage) {

    /** The ingredient keys read for a single fluid and for a fluid tag. */
    private static final Set<String> SINGLE = Set.of("type", "fluid", "amount");
    /**
     * Both "tag" and "fluidTag" are accepted for a tag; which one read() takes also depends on
     * "type".
     */
    private static final Set<String> TAG = Set.of("type", "tag", "fluidTag", "amount");

    /** True if the fluid is the ingredient's fluid or in its tag. */
    public boolean takes(Fluid other) {
        // The empty fluid is never taken, even by a tag.
        if (other == Fluids.EMPTY) return false;

        // read() sets exactly one of fluid and tag; when fluid is set the tag is not consulted.
        return fluid != null ? other.isSame(fluid) : other.defaultFluidState().is(tag);
    }

    /** The ingredient as text: a fluid id, or {@code #} and a tag id. */
    public String ingredientText() {
        return fluid != null
                ? String.valueOf(BuiltInRegistries.FLUID.getKey(fluid))
                : "#" + tag.location();
    }

    public static ColdFluid read(ResourceLocation id, JsonObject json) {
        JsonArray ingredients = GsonHelper.getAsJsonArray(json, "ingredients");

        // Exactly one fluid ingredient is read.
        if (ingredients.size() != 1 || !ingredients.get(0).isJsonObject())
            throw new IllegalArgumentException("ingredients must be one fluid ingredient, got " + ingredients);

        JsonObject ingredient = ingredients.get(0).getAsJsonObject();

        String type = GsonHelper.getAsString(ingredient, "type", "");
        // A missing amount defaults to 0 and is then rejected.
        int amount = GsonHelper.getAsInt(ingredient, "amount", 0);

        if (amount <= 0)
            throw new IllegalArgumentException("ingredient amount " + amount + " (mB per second) must be above 0");

        Fluid fluid = null;
        TagKey<Fluid> tag = null;

        // A single fluid needs "fluid" with no type or with "neoforge:single".
        if (ingredient.has("fluid") && (type.isEmpty() || type.equals("neoforge:single"))) {
            only(ingredient, SINGLE);

            ResourceLocation fluidId = location(GsonHelper.getAsString(ingredient, "fluid"));
            // An unknown id gives null; the empty fluid is rejected as well.
            fluid = BuiltInRegistries.FLUID.getOptional(fluidId).orElse(null);

            if (fluid == null || fluid == Fluids.EMPTY)
                throw new IllegalArgumentException("unknown fluid " + fluidId);
        } else if ((ingredient.has("tag") && type.equals("neoforge:tag"))
                || (ingredient.has("fluidTag") && type.isEmpty())) {
            only(ingredient, TAG);

            String name = GsonHelper.getAsString(ingredient, ingredient.has("tag") ? "tag" : "fluidTag");
            // The tag is not checked against loaded tags here; a tag with no fluids takes nothing.
            tag = TagKey.create(Registries.FLUID, location(name));
        } else throw new IllegalArgumentException("ingredient " + ingredient + " is not one fluid (neoforge:single, neoforge:tag)");

        JsonElement t = json.get("temperature");

        // The temperature must be a whole number.
        if (t == null || !t.isJsonPrimitive() || !t.getAsJsonPrimitive().isNumber() || t.getAsDouble() != Math.rint(t.getAsDouble()))
            throw new IllegalArgumentException("temperature must be a whole number (deg C), got " + t);

        int temperature = t.getAsInt();
        // 0 deg C itself is rejected.
        if (temperature >= 0) throw new IllegalArgumentException("temperature " + temperature + ": a cold fluid must be below 0 deg C") ;

        int coverage = GsonHelper.getAsInt(json, "coverage", 0);
        // A missing coverage defaults to 0 and is then rejected.
        if (coverage <= 0) throw new IllegalArgumentException("coverage " + coverage + " (cells) must be above 0") ;

        return new ColdFluid(id, fluid, tag, amount, temperature, coverage);
    }

    /** Rejects any ingredient key that is not in {@code keys}. */
    private static void only(JsonObject ingredient, Set<String> keys) {
        for (String key : ingredient.keySet()) {
            // The first unknown key fails the whole recipe.
            if (!keys.contains(key))
                throw new IllegalArgumentException("ingredient key \"" + key + "\" is not read (one fluid, its amount)");
        }
    }

    private static ResourceLocation location(String text) {
        // tryParse returns null for text that is not a valid id.
        ResourceLocation location = ResourceLocation.tryParse(text);

        if (location == null) throw new IllegalArgumentException("\"" + text + "\" is not an id");

        return location;
    }
}
