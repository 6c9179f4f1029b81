// Stand-in for Mojang DataFixerUpper's Dynamic (only what Lorvevia calls).
package com.mojang.serialization;

/** A value together with its format. */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /** The same data in another format. */
    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        // Always builds a new Dynamic through a JSON tree, even into the same format;
        // DataFixerUpper gives back this Dynamic when the formats are equal.
        return new Dynamic<>(outOps, outOps.fromJson(ops.toJson(value)));
    }
}
