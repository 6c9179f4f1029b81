// Stand-in for Catnip's Pair (only what Lorvevia calls).
package net.createmod.catnip.data;

/** Two values. */
public class Pair<F, S> {
    /**
     * Pair has no equals or hashCode, so pairs with equal parts are not equal, unlike Catnip's
     * Pair.
     */
    private final F first;
    private final S second;

    protected Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
