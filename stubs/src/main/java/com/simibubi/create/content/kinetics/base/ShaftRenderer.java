// Stand-in for Create's ShaftRenderer (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.AllPartialModels;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/** Draws a turning shaft. */
public class ShaftRenderer<T extends KineticBlockEntity> extends KineticBlockEntityRenderer<T> {

    public ShaftRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
        return CachedBuffers.partial(AllPartialModels.SHAFT, shaft(getRotationAxisOf(be)));
    }
}
