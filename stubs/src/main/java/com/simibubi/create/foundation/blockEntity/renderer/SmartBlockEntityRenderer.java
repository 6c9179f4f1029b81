// Stand-in for Create's SmartBlockEntityRenderer (only what Lorvevia calls).
package com.simibubi.create.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Renders a smart block entity's behaviours (name tags, filters); the stand-in has none to draw. */
public class SmartBlockEntityRenderer<T extends SmartBlockEntity> extends SafeBlockEntityRenderer<T> {

    public SmartBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {}
}
