/*
 * Draws the vent's propeller with the block-entity renderer when the level has no Flywheel
 * visualization; otherwise it leaves the block entity's base rendering as the only work. The
 * propeller is placed with the shared VentPropeller transform, and it spins by the block entity's
 * propeller angle for the current partial tick.
 */
package com.lorvevia.client;

import com.lorvevia.content.vent.VentBlock;
import com.lorvevia.content.vent.VentBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.lib.transform.TransformStack;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

public class VentRenderer extends SmartBlockEntityRenderer<VentBlockEntity> {

    public VentRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(VentBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        // The base rendering runs before the visualization check, so it happens in both modes.
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        // With visualization supported, the instanced propeller covers this work, and drawing it
        // here as well would show it twice.
        if (VisualizationManager.supportsVisualization(be.getLevel())) {
            return;
        }

        Direction facing = be.getBlockState().getValue(VentBlock.FACING);
        // Light comes from the neighbouring block on the facing side, not from the vent's own
        // position, which is the same cell VentVisual.updateLight relights from.
        int lightInFront = LevelRenderer.getLightColor(be.getLevel(),
            be.getBlockPos().relative(facing));

        // The transform changes the pose stack in place, so the push and pop keep the rotation out
        // of anything rendered after this.
        ms.pushPose();
        VentPropeller.transform(TransformStack.of(ms), facing, be.propellerAngle(partialTicks));
        CachedBuffers.partial(VentPropeller.MODEL, be.getBlockState())
            .light(lightInFront)
            .renderInto(ms, buffer.getBuffer(RenderType.cutout()));
        ms.popPose();
    }
}
