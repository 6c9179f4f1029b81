// Stand-in for Minecraft's OverlayTexture (only what Lorvevia calls).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Packed overlay coordinates (u 0, v 10): no hurt or flash tint. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
