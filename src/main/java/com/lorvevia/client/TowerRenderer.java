package com.lorvevia.client;

import com.lorvevia.content.column.TowerBlock;
import com.lorvevia.content.column.TowerBlockEntity;
import com.lorvevia.platform.Loader;
import com.lorvevia.registry.FwFluids;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

/**
 * Renders the shaft stubs on the tower's base and the fluids held in its controller.
 */
public class TowerRenderer extends SafeBlockEntityRenderer<TowerBlockEntity> {

    /**
     * The context is not used.
     */
    public TowerRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    protected void renderSafe(TowerBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        BlockState state = be.getBlockState();

        if (TowerBlock.isBase(state)) shafts(be, state, ms, buffer, light);
        // Only the controller of a valid tower draws the contents, so the fluid is drawn once per
        // tower.
        if (be.isController() && be.isValid()) content(be, ms, buffer, light);
    }

    // --- the stubs -------------------------------------------------------

    /** Draw a half shaft toward each outside neighbour that has a shaft facing this block. */
    private static void shafts(TowerBlockEntity be, BlockState state, PoseStack ms,
                               MultiBufferSource buffer, int light) {
        Level level = be.getLevel();
        BlockPos pos = be.getBlockPos();

        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Stubs are drawn only on sides that face out of the multiblock.
            if (!state.getValue(TowerBlock.CORNER).isOutside(side)) continue;

            BlockPos np = pos.relative(side);
            BlockState neighbour = level.getBlockState(np);
            // A stub is drawn only if the neighbour is kinetic and has a shaft pointing back at
            // this block.
            if (!(neighbour.getBlock() instanceof IRotate rotate)
                    || !rotate.hasShaftTowards(level, np, neighbour, side.getOpposite())) continue;

            Direction.Axis axis = side.getAxis();
            // The angle comes from this block entity along the side's axis, so the stub turns with
            // the attached network.
            float angle = KineticBlockEntityRenderer.getAngleForBe(be, pos, axis);

            KineticBlockEntityRenderer.kineticRotationTransform(
                            CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state, side),
                            be, axis, angle, light)
                    .renderInto(ms, buffer.getBuffer(RenderType.solid()));
        }
    }

    // --- the contents ----------------------------------------------------

    private static final float INSET = 0.25625f;
    private static final float FLOOR = 1 / 16f;

    private static void content(TowerBlockEntity be, PoseStack ms, MultiBufferSource buffer, int light) {
        int room = be.capacity();
        // The base layer does not count toward the column height.
        int layers = be.layers() - 1;
        // A zero capacity would divide by zero below, and a tower that is only its base has no
        // column to fill.
        if (room <= 0 || layers <= 0) return;

        // From the top of the base up to the top of the column.
        float bottom = 1 + FLOOR;
        // For example, with layers = 3: bottom = 1.0625, top = 3.9375, span = 2.875.
        float top = 1 + layers - FLOOR;
        float span = top - bottom;
        float lo = INSET;
        // Contents fill a 2 x 2 footprint, inset 0.25625 on each side.
        float hi = 2 - INSET;

        float y = bottom;

        // The product sits at the bottom, the other contents stack on top of it.
        TowerBlockEntity.Content product = be.product();
        if (product != null) {
            // Each drawn patch moves y up by its height.
            y = box(product.fluid(), product.amount(), room, y, top, span, lo, hi, ms, buffer, light);
        }
        for (TowerBlockEntity.Content c : be.contents()) {
            // Gas is drawn separately below, hanging from the top.
            if (c.fluid().isSame(FwFluids.gas())) continue;
            y = box(c.fluid(), c.amount(), room, y, top, span, lo, hi, ms, buffer, light);
        }

        // Gas fills down from the top, limited to the space left above the liquids.
        float liquidTop = y;
        int gas = be.gas();
        if (gas > 0) {
            // The gas height is proportional to gas / room. With room 8000 and gas 2000 it takes a
            // quarter of the span, capped at the space above the liquids.
            float height = Math.min(span * gas / room, top - liquidTop);
            if (height > 0.001f) {
                Loader.renderFluidBox(FwFluids.gas(), gas, lo, top - height, lo, hi, top, hi,
                        buffer, ms, light, true, false);
            }
        }
    }

    /** One patch of fluid. Returns where the next patch starts. */
    private static float box(Fluid fluid, int amount, int room, float y, float top, float span,
                             float lo, float hi, PoseStack ms, MultiBufferSource buffer, int light) {
        // Empty amounts, and a column that is already full, add nothing.
        if (amount <= 0 || y >= top) return y;

        // Clamping to the top keeps the stack inside the column even if the amounts exceed the
        // capacity.
        float height = Math.min(span * amount / room, top - y);

        // Skip patches too thin to draw.
        if (height <= 0.001f) return y;
        Loader.renderFluidBox(fluid, amount, lo, y, lo, hi, y + height, hi,
                buffer, ms, light, false, false);
        return y + height;
    }
}
