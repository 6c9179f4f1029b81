// Stand-in for Registrate's NonNullBiFunction (only what Lorvevia calls).
package com.tterrag.registrate.util.nullness;

import java.util.function.BiFunction;

/** A two-argument function that never takes or gives null. */
@FunctionalInterface
public interface NonNullBiFunction<T, U, R> extends BiFunction<T, U, R> {
    @Override
    R apply(T t, U u);
}
