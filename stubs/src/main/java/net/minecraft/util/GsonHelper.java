// Stand-in for Minecraft's GsonHelper (only what Lorvevia calls).
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

/** Typed reads from json objects; a missing or mistyped member throws JsonSyntaxException. */
public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement member(JsonObject json, String name) {
        JsonElement e = json.get(name);
        if (e == null) throw new JsonSyntaxException("Missing " + name + ", expected to find a value");
        return e;
    }

    private static JsonPrimitive primitive(JsonElement e, String name, String kind) {
        if (e.isJsonPrimitive()) return e.getAsJsonPrimitive();
        throw new JsonSyntaxException("Expected " + name + " to be a " + kind + ", was " + e);
    }

    public static String getAsString(JsonObject json, String name) {
        JsonPrimitive p = primitive(member(json, name), name, "string");
        if (!p.isString() && !p.isNumber() && !p.isBoolean()) throw new JsonSyntaxException("Expected " + name + " to be a string");
        return p.getAsString();
    }

    public static String getAsString(JsonObject json, String name, String fallback) {
        return json.has(name) ? getAsString(json, name) : fallback;
    }

    public static int getAsInt(JsonObject json, String name, int fallback) {
        if (!json.has(name)) return fallback;
        JsonPrimitive p = primitive(json.get(name), name, "int");
        if (!p.isNumber()) throw new JsonSyntaxException("Expected " + name + " to be an int, was " + p);
        return p.getAsInt();
    }

    public static float getAsFloat(JsonObject json, String name, float fallback) {
        if (!json.has(name)) return fallback;
        JsonPrimitive p = primitive(json.get(name), name, "float");
        if (!p.isNumber()) throw new JsonSyntaxException("Expected " + name + " to be a float, was " + p);
        return p.getAsFloat();
    }

    public static boolean getAsBoolean(JsonObject json, String name, boolean fallback) {
        if (!json.has(name)) return fallback;
        JsonPrimitive p = primitive(json.get(name), name, "boolean");
        // A string such as "true" fails here; Minecraft's GsonHelper accepts any primitive and
        // reads it with getAsBoolean.
        if (!p.isBoolean()) throw new JsonSyntaxException("Expected " + name + " to be a boolean, was " + p);
        return p.getAsBoolean();
    }

    public static JsonArray getAsJsonArray(JsonObject json, String name) {
        JsonElement e = member(json, name);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }

    public static JsonObject convertToJsonObject(JsonElement e, String name) {
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }
}
