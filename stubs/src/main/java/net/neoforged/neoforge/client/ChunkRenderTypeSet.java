// Stand-in for NeoForge's ChunkRenderTypeSet (only what Lorvevia calls).
package net.neoforged.neoforge.client;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

/** A set of chunk render layers a model draws in. */
public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = Collections.unmodifiableSet(types);
    }

    /**
     * Takes any render type in the order given; NeoForge's accepts only chunk layers and iterates
     * them in layer order.
     */
    public static ChunkRenderTypeSet of(RenderType... types) {
        Set<RenderType> set = new LinkedHashSet<>();
        Collections.addAll(set, types);
        return new ChunkRenderTypeSet(set);
    }

    public static ChunkRenderTypeSet union(ChunkRenderTypeSet... sets) {
        Set<RenderType> set = new LinkedHashSet<>();
        for (ChunkRenderTypeSet s : sets) {
            set.addAll(s.types);
        }
        return new ChunkRenderTypeSet(set);
    }

    public boolean contains(RenderType type) {
        return types.contains(type);
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }

    @Override
    public String toString() {
        return "ChunkRenderTypeSet" + types;
    }
}
