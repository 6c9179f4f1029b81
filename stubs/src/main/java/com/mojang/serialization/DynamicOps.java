// Stand-in for Mojang DataFixerUpper's DynamicOps (only what Lorvevia calls).
package com.mojang.serialization;

import com.google.gson.JsonElement;

/**
 * A data format. The stand-in codecs work on gson trees, so a format only says how its values map to and from
 * JSON.
 */
public interface DynamicOps<T> {
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
