// Stand-in for Mojang DataFixerUpper's Codec (only what Lorvevia calls).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

/**
 * Reads a value from data and writes it back. The stand-in works on gson trees: {@link #decodeJson} and
 * {@link #encodeJson} are the two operations, and any other format is converted to and from JSON by its ops.
 */
public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    DataResult<JsonElement> encodeJson(A value);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<JsonElement>> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return encoder.apply(value);
            }
        };
    }

    Codec<Integer> INT = of(json -> number(json).map(Number::intValue), v -> DataResult.success(new JsonPrimitive(v)));
    Codec<Float> FLOAT = of(json -> number(json).map(Number::floatValue), v -> DataResult.success(new JsonPrimitive(v)));

    /** Any data at all, kept as it is. */
    Codec<Dynamic<?>> PASSTHROUGH = of(json -> DataResult.success(new Dynamic<>(JsonOps.INSTANCE, json)),
        dynamic -> DataResult.success(dynamic.convert(JsonOps.INSTANCE).getValue()));

    /**
     * Only gson number primitives count here; DataFixerUpper's JsonOps also reads a boolean as 1
     * or 0.
     */
    private static DataResult<Number> number(JsonElement json) {
        return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
            ? DataResult.success(json.getAsNumber()) : DataResult.error(() -> "Not a number: " + json);
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max ? DataResult.success(v)
            : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decodeJson(ops.toJson(input));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return of(json -> self.decodeJson(json).flatMap(to), value -> from.apply(value).flatMap(a -> self.encodeJson(a)));
    }

    /** This codec as the value of one field of an object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeJson(JsonObject map) {
                JsonElement field = map.get(name);
                if (field == null) return DataResult.error(() -> "No key " + name + " in " + map);
                return self.decodeJson(field);
            }

            @Override
            public DataResult<JsonObject> encodeJson(A value, JsonObject map) {
                return self.encodeJson(value).map(json -> {
                    map.add(name, json);
                    return map;
                });
            }
        };
    }
}
