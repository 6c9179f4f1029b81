// Stand-in for Create's BakedQuadHelper (only what Lorvevia calls).
package com.simibubi.create.foundation.model;

/** Texture coordinates inside a baked quad's vertex data (8 ints per vertex, u and v at 4 and 5). */
public final class BakedQuadHelper {
    private static final int STRIDE = 8;
    private static final int U = 4;
    private static final int V = 5;

    private BakedQuadHelper() {}

    public static float getU(int[] vertexData, int vertex) {
        return Float.intBitsToFloat(vertexData[vertex * STRIDE + U]);
    }

    public static float getV(int[] vertexData, int vertex) {
        return Float.intBitsToFloat(vertexData[vertex * STRIDE + V]);
    }

    public static void setU(int[] vertexData, int vertex, float u) {
        vertexData[vertex * STRIDE + U] = Float.floatToRawIntBits(u);
    }

    public static void setV(int[] vertexData, int vertex, float v) {
        vertexData[vertex * STRIDE + V] = Float.floatToRawIntBits(v);
    }
}
