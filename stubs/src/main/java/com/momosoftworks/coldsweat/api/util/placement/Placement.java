// Stand-in for Cold Sweat's Placement (only what Lorvevia calls).
package com.momosoftworks.coldsweat.api.util.placement;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * Where a modifier is inserted into a chain: before or after the first or last modifier matching a
 * test, or at the end; optionally falling back to another placement, and refusing duplicates.
 */
public final class Placement {
    /** At the end of the chain. */
    public static final Placement LAST = new Placement(Mode.ADD_AFTER, Order.LAST, m -> true, null, null);

    private final Mode mode;
    private final Order order;
    private final Predicate<TempModifier> test;
    @Nullable private final Placement fallback;
    @Nullable private final Matcher duplicates;

    private Placement(Mode mode, Order order, Predicate<TempModifier> test, @Nullable Placement fallback,
                      @Nullable Matcher duplicates) {
        this.mode = mode;
        this.order = order;
        this.test = test;
        this.fallback = fallback;
        this.duplicates = duplicates;
    }

    public static Placement of(Mode mode, Order order, Predicate<TempModifier> test) {
        return new Placement(mode, order, test, null, null);
    }

    /** Used when no modifier in the chain passes this placement's test. */
    public Placement orElse(Placement fallback) {
        return new Placement(mode, order, test, fallback, duplicates);
    }

    /** Nothing is inserted when the chain already holds a modifier the matcher calls the same. */
    public Placement noDuplicates(Matcher matcher) {
        return new Placement(mode, order, test, fallback, matcher);
    }

    /** Inserts the modifier into the chain; returns whether it was inserted. */
    public boolean insert(List<TempModifier> chain, TempModifier modifier) {
        if (duplicates != null) {
            for (TempModifier m : chain) if (duplicates.matches(m, modifier)) return false;
        }
        int found = -1;
        for (int i = 0; i < chain.size(); i++) {
            if (test.test(chain.get(i))) {
                found = i;
                if (order == Order.FIRST) break;
            }
        }
        if (found < 0) {
            if (fallback != null) return fallback.insert(chain, modifier);
            if (this != LAST) return false;
            chain.add(modifier);
            return true;
        }
        chain.add(mode == Mode.ADD_BEFORE ? found : found + 1, modifier);
        return true;
    }
}
