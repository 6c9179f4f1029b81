// Stand-in for Ponder's Selection (only what Lorvevia calls).
package net.createmod.ponder.api.scene;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** A set of block positions in a scene. Never changed: add and substract give new selections. */
public final class Selection {
    private final Set<BlockPos> positions;

    Selection(Set<BlockPos> positions) {
        this.positions = Collections.unmodifiableSet(positions);
    }

    /** Every position of this selection and the other. */
    public Selection add(Selection other) {
        Set<BlockPos> set = new LinkedHashSet<>(positions);
        set.addAll(other.positions);
        return new Selection(set);
    }

    /** The positions of this selection that are not in the other. */
    public Selection substract(Selection other) {
        Set<BlockPos> set = new LinkedHashSet<>(positions);
        set.removeAll(other.positions);
        return new Selection(set);
    }

    public Set<BlockPos> positions() {
        return positions;
    }

    @Override
    public String toString() {
        return positions.size() == 1 ? positions.iterator().next().toString() : positions.size() + " blocks";
    }
}
