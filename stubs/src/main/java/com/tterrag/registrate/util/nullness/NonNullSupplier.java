// Stand-in for Registrate's NonNullSupplier (only what Lorvevia calls).
package com.tterrag.registrate.util.nullness;

import java.util.function.Supplier;

/** A supplier that never gives null. */
@FunctionalInterface
public interface NonNullSupplier<T> extends Supplier<T> {
    @Override
    T get();
}
