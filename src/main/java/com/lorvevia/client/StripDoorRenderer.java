/*
 * Draws the insulated door's strips after the base SmartBlockEntityRenderer has drawn its part.
 * Four copies of the door_flap partial are drawn into the translucent buffer, and the whole set is
 * turned about the block centre to match the door's facing. Each strip is rotated about X around
 * PIVOT by stripAngle, which feeds the block entity's flap value and the strip index into Create's
 * flap curve. The swing is scaled by the block entity's amplitude times the client config's flap
 * swing factor.
 */
package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwClientConfig;
import com.lorvevia.content.door.InsulatedDoorBlock;
import com.lorvevia.content.door.StripDoorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.logistics.FlapStuffs;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.PoseTransformStack;
import dev.engine_room.flywheel.lib.transform.TransformStack;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the insulated door's strips, swinging them with Create's flap angles.
 */
public class StripDoorRenderer extends SmartBlockEntityRenderer<StripDoorBlockEntity> {

    public static final PartialModel FLAP = PartialModel.of(Lorvevia.id("block/door_flap"));

    /** Number of strips drawn. */
    public static final int STRIPS = 4;

    /** Per-strip offset along the door. */
    public static final float STRIP_STEP = -0.171875f;

    /**
     * Hinge point in block units, taken before the facing rotation; each strip swings about the X
     * axis through it.
     */
    public static final Vec3 PIVOT = new Vec3(0.0, 1.815625, 0.528125);

    /** Divisor normalising Create's flap angle (in 30° units) before the amplitude is applied. */
    private static final float CREATE_PEAK = 0.58f;

    public StripDoorRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /** A strip's swing angle, from Create's {@code FlapStuffs#flapAngle} scaled by the amplitude. */
    public static float stripAngle(float progress, int strip, float amplitude) {
        // Create's curve is given the magnitude of progress, and the sign is put back on the next
        // line, so negative progress swings the strip the other way.
        float createAngle = FlapStuffs.flapAngle(Math.abs(progress), strip);
        // Dividing by 30 and then by 0.58 maps a Create angle of 17.4 to exactly 1.0, so the
        // result is that fraction of amplitude.
        return Math.signum(progress) * createAngle / 30.0F / CREATE_PEAK * amplitude;
    }

    @Override
    protected void renderSafe(StripDoorBlockEntity be, float partialTicks, PoseStack ms,
            MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);

        BlockState state = be.getBlockState();
        // This check makes sure the state has the FACING property before it is read.
        if (!(state.getBlock() instanceof InsulatedDoorBlock)) return;
        Direction facing = state.getValue(InsulatedDoorBlock.FACING);

        float rot;
        // NORTH and any other value give 0. The angle is applied negated below, so EAST turns the
        // strips by -90 degrees.
        switch (facing) {
            case EAST -> rot = 90;
            case SOUTH -> rot = 180;
            case WEST -> rot = 270;
            default -> rot = 0;
        }

        float progress = be.flap.getValue(partialTicks);
        VertexConsumer vb = buffer.getBuffer(RenderType.translucent());
        SuperByteBuffer strip = CachedBuffers.partial(FLAP, state);
        float amplitude = be.amplitude() * (float) FwClientConfig.flapSwingFactor();

        PoseTransformStack msr = TransformStack.of(ms);
        ms.pushPose();
        msr.center()
                .rotateYDegrees(-rot)
                .uncenter();

        for (int i = 0; i < STRIPS; i++) {
            ms.pushPose();
            // Strip i is shifted by (3 - i) * STRIP_STEP: strip 0 lands at -0.515625 and strip 3
            // at 0.
            ms.translate((3 - i) * STRIP_STEP, 0, 0);
            // Moving to the pivot, rotating and moving back makes the strip swing about its hinge
            // rather than the origin; the strip index gives each strip its own phase on Create's
            // curve.
            msr.translate(PIVOT)
                    .rotateXDegrees(stripAngle(progress, i, amplitude))
                    .translateBack(PIVOT);
            strip.light(light).renderInto(ms, vb);
            ms.popPose();
        }
        ms.popPose();
    }
}
