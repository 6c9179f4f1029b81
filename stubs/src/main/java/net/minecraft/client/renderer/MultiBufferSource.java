// Stand-in for Minecraft's MultiBufferSource (only what Lorvevia calls).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.model.BakedQuad;

/** Hands out a vertex buffer per render layer. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Takes quads and drops them: nothing is drawn. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer NOWHERE =
                (PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a, int light, int overlay) -> {};

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return NOWHERE;
        }

        /**
         * Nothing is buffered, so nothing is flushed, unlike Minecraft's.
         */
        public void endBatch() {
        }

        public void endBatch(RenderType type) {
        }
    }
}
