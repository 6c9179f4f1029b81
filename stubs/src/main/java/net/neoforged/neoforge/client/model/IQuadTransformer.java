// Stand-in for NeoForge's IQuadTransformer (only what Lorvevia calls).
package net.neoforged.neoforge.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;

/** Changes quads; applying it to a list gives changed copies. */
@FunctionalInterface
public interface IQuadTransformer {
    /**
     * May return its input; NeoForge's copies the quad first.
     */
    BakedQuad process(BakedQuad quad);

    default List<BakedQuad> process(List<BakedQuad> quads) {
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad q : quads) {
            out.add(process(q));
        }
        return out;
    }
}
