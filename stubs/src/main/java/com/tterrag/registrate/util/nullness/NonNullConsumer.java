// Stand-in for Registrate's NonNullConsumer (only what Lorvevia calls).
package com.tterrag.registrate.util.nullness;

import java.util.function.Consumer;

/** A consumer that never takes null. */
@FunctionalInterface
public interface NonNullConsumer<T> extends Consumer<T> {
    @Override
    void accept(T t);
}
