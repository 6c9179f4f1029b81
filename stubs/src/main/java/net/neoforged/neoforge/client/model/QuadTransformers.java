// Stand-in for NeoForge's QuadTransformers (only what Lorvevia calls).
package net.neoforged.neoforge.client.model;

import com.mojang.math.Transformation;

/**
 * Quad transformers. Nothing is drawn under the stand-in renderer, so a transformed quad is the
 * same quad: the transformation is kept by the transformer only.
 */
public final class QuadTransformers {
    private QuadTransformers() {}

    public static IQuadTransformer applying(Transformation transform) {
        // NeoForge's moves vertices and normals by the transform.
        return quad -> quad;
    }
}
