// Stand-in for Create's FluidTankRenderer (only what Lorvevia calls).
package com.simibubi.create.content.fluids.tank;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Draws the fluid in a tank's controller; the stand-in draws nothing. */
public class FluidTankRenderer extends SafeBlockEntityRenderer<FluidTankBlockEntity> {

    public FluidTankRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    protected void renderSafe(FluidTankBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
            int light, int overlay) {}
}
