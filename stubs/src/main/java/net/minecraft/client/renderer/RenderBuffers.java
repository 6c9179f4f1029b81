// Stand-in for Minecraft's RenderBuffers (only what Lorvevia calls).
package net.minecraft.client.renderer;

public class RenderBuffers {
    /**
     * Swappable through use, unlike Minecraft's fixed source.
     */
    private MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** Host side: the buffers that what is drawn next goes into. */
    public void use(MultiBufferSource.BufferSource buffers) {
        bufferSource = buffers;
    }
}
