/*
 * Draws the cryo infuser as Create's shaft plus a separate arm model that slides down by the block
 * entity's arm offset. There are two paths that must match. renderSafe draws the arm into the
 * solid buffer only when the level has no Flywheel visualization, and Visual draws it as an
 * oriented instance when it does. Both paths read the offset through armOffset with the frame's
 * partial tick and face the arm by HORIZONTAL_FACING. The visual moves the arm every frame,
 * because the offset changes between ticks.
 */
package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.infuser.CryoInfuserBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.base.ShaftVisual;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visual.DynamicVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.lib.instance.InstanceTypes;
import dev.engine_room.flywheel.lib.instance.OrientedInstance;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;

import java.util.function.Consumer;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Cryo infuser: Create's standard shaft plus the arm, lowered by the block entity's arm offset. */
public class CryoInfuserRenderer extends KineticBlockEntityRenderer<CryoInfuserBlockEntity> {
    public static final PartialModel ARM = PartialModel.of(Lorvevia.id("block/cryo_infuser/arm"));

    public CryoInfuserRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Both the renderer and the visual read the offset here, so they lower the arm by the same
     * amount.
     */
    static float armOffset(CryoInfuserBlockEntity be, float partialTicks) {
        return be.armOffset(partialTicks);
    }

    @Override
    protected void renderSafe(CryoInfuserBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        // With Flywheel active the visual draws the arm, so going on would draw it twice.
        if (VisualizationManager.supportsVisualization(be.getLevel())) return;
        BlockState state = be.getBlockState();
        // The offset is negated so a positive value lowers the arm; for example, 0.25 moves it a
        // quarter block down.
        CachedBuffers.partialFacing(ARM, state, state.getValue(BlockStateProperties.HORIZONTAL_FACING))
                .translate(0, -armOffset(be, partialTicks), 0)
                .light(light).renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }

    @Override
    protected BlockState getRenderedBlockState(CryoInfuserBlockEntity be) {
        // The superclass is given a plain shaft state on the block entity's rotation axis, so it
        // spins a shaft rather than the infuser's own block model.
        return shaft(getRotationAxisOf(be));
    }

    /** The same animation, riding a Flywheel visual. */
    public static class Visual extends ShaftVisual<CryoInfuserBlockEntity> implements SimpleDynamicVisual {
        private final OrientedInstance arm;

        public Visual(VisualizationContext context, CryoInfuserBlockEntity be, float partialTick) {
            super(context, be, partialTick);
            // This is an oriented instance, not a rotating one, so the arm does not spin with the
            // shaft.
            arm = instancerProvider().instancer(InstanceTypes.ORIENTED, Models.partial(ARM)).createInstance();
            // The yaw from HORIZONTAL_FACING is set once here; move changes only the position.
            arm.rotation(Axis.YP.rotationDegrees(AngleHelper.horizontalAngle(
                    blockState.getValue(BlockStateProperties.HORIZONTAL_FACING))));
            // The arm is placed right away so it has a position before the first beginFrame call.
            move(partialTick);
        }

        @Override
        public void beginFrame(DynamicVisual.Context context) {
            // This runs every frame, which lets the arm follow the offset between ticks.
            move(context.partialTick());
        }

        private void move(float partialTick) {
            // Resetting to the block's visual position before translating keeps each frame's
            // offset from adding to the last one.
            arm.position(getVisualPosition())
                    .translatePosition(0,
                            -CryoInfuserRenderer.armOffset(blockEntity, partialTick), 0)
                    .setChanged();
        }

        @Override
        public void updateLight(float partialTick) {
            super.updateLight(partialTick);
            // The arm is lit with the same light as the shaft.
            relight(arm);
        }

        @Override
        protected void _delete() {
            super._delete();
            // The arm is created by this visual, so it has to be deleted here as well.
            arm.delete();
        }

        @Override
        public void collectCrumblingInstances(Consumer<Instance> consumer) {
            super.collectCrumblingInstances(consumer);
            // Adding the arm lets the block-breaking overlay cover it too.
            consumer.accept(arm);
        }
    }
}
