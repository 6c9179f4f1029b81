// Stand-in for Mojang DataFixerUpper's MapCodec (only what Lorvevia calls).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

/** Reads a value from some fields of a JSON object and writes it back into an object. */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decodeJson(JsonObject map);

    /** Adds the value's fields to the map and gives the map back. */
    public abstract DataResult<JsonObject> encodeJson(A value, JsonObject map);

    /** Reads nothing, always gives the value; writes nothing. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeJson(JsonObject map) {
                return DataResult.success(value);
            }

            @Override
            public DataResult<JsonObject> encodeJson(A v, JsonObject map) {
                return DataResult.success(map);
            }
        };
    }

    /** A codec read from the whole object; what it writes must be an object, whose fields are merged in. */
    public static <A> MapCodec<A> assumeMapUnsafe(Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeJson(JsonObject map) {
                return codec.decodeJson(map);
            }

            @Override
            public DataResult<JsonObject> encodeJson(A value, JsonObject map) {
                return codec.encodeJson(value).flatMap(json -> {
                    if (!json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) map.add(e.getKey(), e.getValue());
                    return DataResult.success(map);
                });
            }
        };
    }

    /** This map codec as a codec of whole JSON objects. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(json -> json.isJsonObject() ? self.decodeJson(json.getAsJsonObject())
                : DataResult.error(() -> "Not a map: " + json),
            value -> self.encodeJson(value, new JsonObject()).map(map -> map));
    }

    /** One field of a record codec, read back from the record by the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
