// Stand-in for Mojang's VertexConsumer (only what Lorvevia calls).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

/** Where vertices go. Nothing is drawn by the stand-in: a consumer may count what it is given. */
public interface VertexConsumer {
    void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
                     int light, int overlay);
}
