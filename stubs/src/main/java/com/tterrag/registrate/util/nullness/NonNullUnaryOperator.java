// Stand-in for Registrate's NonNullUnaryOperator (only what Lorvevia calls).
package com.tterrag.registrate.util.nullness;

/** A function from a type to itself that never takes or gives null. */
@FunctionalInterface
public interface NonNullUnaryOperator<T> extends NonNullFunction<T, T> {
}
