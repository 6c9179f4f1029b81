// Stand-in for Minecraft's ItemRenderer (only what Lorvevia calls).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws item stacks: each render pass of the model, in each of its layers, quad by quad into the buffers. */
public class ItemRenderer {
    private static final Direction[] SIDES = {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH,
            Direction.WEST, Direction.EAST};

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource bufferSource, int combinedLight, int combinedOverlay, BakedModel model) {
        if (stack.isEmpty()) return;
        poseStack.pushPose();
        BakedModel shown = model.applyTransform(displayContext, poseStack, leftHand);
        // A custom-renderer model draws nothing here; Minecraft's hands it to the item's special
        // renderer.
        if (!shown.isCustomRenderer()) {
            for (BakedModel pass : shown.getRenderPasses(stack, true)) {
                for (RenderType type : pass.getRenderTypes(stack, true)) {
                    VertexConsumer buffer = bufferSource.getBuffer(type);
                    for (Direction side : SIDES) {
                        for (BakedQuad quad : pass.getQuads(null, side, RandomSource.create(42)))
                            buffer.putBulkData(poseStack.last(), quad, 1f, 1f, 1f, 1f, combinedLight, combinedOverlay);
                    }
                }
            }
        }
        poseStack.popPose();
    }
}
