// Stand-in for Mojang DataFixerUpper's JsonOps (only what Lorvevia calls).
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Gson trees as they are. */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public JsonElement toJson(JsonElement value) {
        return value;
    }

    @Override
    public JsonElement fromJson(JsonElement json) {
        return json;
    }
}
