package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.expander.ExpanderBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;

import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** The expander's shaft, drawn from its own model and turned about the expander's rotation axis. */
public class ExpanderShaftRenderer extends KineticBlockEntityRenderer<ExpanderBlockEntity> {
    public static final PartialModel SHAFT = PartialModel.of(Lorvevia.id("block/expander/shaft"));

    public ExpanderShaftRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * The shaft model, faced toward the positive end of the rotation axis.
     */
    @Override
    protected SuperByteBuffer getRotatedModel(ExpanderBlockEntity be, BlockState state) {
        // The positive end of each axis is EAST for X, UP for Y and SOUTH for Z.
        Direction attach = Direction.fromAxisAndDirection(getRotationAxisOf(be), Direction.AxisDirection.POSITIVE);
        // The vertical variant is used because the Y axis yields an UP facing.
        return CachedBuffers.partialFacingVertical(SHAFT, state, attach);
    }

    /**
     * Flywheel visual spinning the same shaft model.
     */
    public static SimpleBlockEntityVisualizer.Factory<ExpanderBlockEntity> visual() {
        // The visual uses the same SHAFT model, so it looks the same with or without Flywheel.
        return (ctx, be, pt) -> new SingleAxisRotatingVisual<>(ctx, be, pt, Models.partial(SHAFT));
    }
}
