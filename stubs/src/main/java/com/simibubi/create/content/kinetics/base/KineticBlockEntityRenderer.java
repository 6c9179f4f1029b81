// Stand-in for Create's KineticBlockEntityRenderer (only what Lorvevia calls).
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;

/** Draws a kinetic block's model turned by its speed over the game time. */
public class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {

    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        if (VisualizationManager.supportsVisualization(be.getLevel()))
            return;
        BlockState state = getRenderedBlockState(be);
        standardKineticRotationTransform(getRotatedModel(be, state), be, light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }

    protected BlockState getRenderedBlockState(T be) {
        return be.getBlockState();
    }

    /**
     * Every block is drawn here as the shaft partial in its own state; Create's renderer draws the
     * block state's own model.
     */
    protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
        return CachedBuffers.partial(AllPartialModels.SHAFT, state);
    }

    public static BlockState shaft(Direction.Axis axis) {
        return AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    public static Direction.Axis getRotationAxisOf(KineticBlockEntity be) {
        BlockState state = be.getBlockState();
        return state.getBlock() instanceof IRotate rotate ? rotate.getRotationAxis(state) : Direction.Axis.Y;
    }

    public static SuperByteBuffer standardKineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be,
            int light) {
        Direction.Axis axis = getRotationAxisOf(be);
        return kineticRotationTransform(buffer, be, axis, getAngleForBe(be, be.getBlockPos(), axis), light);
    }

    /** Radians turned by now: 0.3 degrees per rpm per tick of game time, offset per position. */
    public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        // The angle here uses whole game ticks and ignores partialTicks, and the parity offset
        // sums all three coordinates; Create uses the render time with partial ticks and leaves
        // out the coordinate along the axis.
        long time = be.getLevel() == null ? 0 : be.getLevel().getGameTime();
        float offset = Math.floorMod(pos.getX() + pos.getY() + pos.getZ(), 2) == 0 ? 0 : 22.5f;
        float degrees = (time * be.getSpeed() * 3f / 10 + offset) % 360;
        return (float) Math.toRadians(degrees);
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be,
            Direction.Axis axis, float angle, int light) {
        float x = axis == Direction.Axis.X ? 1 : 0, y = axis == Direction.Axis.Y ? 1 : 0, z = axis == Direction.Axis.Z ? 1 : 0;
        return buffer.translate(0.5f, 0.5f, 0.5f)
                .rotate(new Quaternionf().fromAxisAngleRad(x, y, z, angle))
                .translate(-0.5f, -0.5f, -0.5f)
                .light(light);
    }
}
