// Stand-in for Mojang's VertexConsumer (only what Lorvevia calls).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix4f;

/** Where vertices go. Nothing is drawn by the stand-in: a consumer may count what it is given. */
public interface VertexConsumer {
    void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
                     int light, int overlay);

    /**
     * Stand-in only: a part drawn whole with no baked quads behind it (a partial model, a line of text, a fluid
     * box), with its pose and packed light. Dropped unless the consumer records it.
     */
    default void part(String part, Matrix4f pose, int light) {
    }
}
