// Stand-in for Mojang DataFixerUpper's RecordCodecBuilder (only what Lorvevia calls).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field of a record: the map codec reading it and the getter taking it from the record. A record codec reads
 * every field from the same object, in order, and builds the record; it writes every field into one object.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /** The fields' values read from a map, or the first field's error. */
    private static DataResult<Object[]> readAll(List<RecordCodecBuilder<?, ?>> fields, JsonObject map) {
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            DataResult<?> r = fields.get(i).codec.decodeJson(map);
            // Stops at the first failing field and reports only its message; DataFixerUpper reads
            // every field and joins the messages of all that fail.
            if (!r.isSuccess()) return DataResult.error(() -> r.errorMessage().orElseThrow());
            values[i] = r.result().orElse(null);
        }
        return DataResult.success(values);
    }

    private static <O> MapCodec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> factory) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<RecordCodecBuilder<?, ?>> all = (List) fields;
        return new MapCodec<>() {
            @Override
            public DataResult<O> decodeJson(JsonObject map) {
                return readAll(all, map).map(factory);
            }

            @Override
            public DataResult<JsonObject> encodeJson(O value, JsonObject map) {
                DataResult<JsonObject> result = DataResult.success(map);
                for (RecordCodecBuilder<O, ?> field : fields) result = result.flatMap(m -> field.write(value, m));
                return result;
            }
        };
    }

    private DataResult<JsonObject> write(O record, JsonObject map) {
        return codec.encodeJson(getter.apply(record), map);
    }

    /** Groups the fields of a record codec. */
    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, Function<T1, O> function) {
            return build(List.of(t1), v -> function.apply((T1) v[0]));
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, BiFunction<T1, T2, O> function) {
            return build(List.of(t1, t2), v -> function.apply((T1) v[0], (T2) v[1]));
        }
    }
}
