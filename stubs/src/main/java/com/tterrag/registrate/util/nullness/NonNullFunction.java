// Stand-in for Registrate's NonNullFunction (only what Lorvevia calls).
package com.tterrag.registrate.util.nullness;

import java.util.function.Function;

/** A function that never takes or gives null. */
@FunctionalInterface
public interface NonNullFunction<T, R> extends Function<T, R> {
    @Override
    R apply(T t);
}
