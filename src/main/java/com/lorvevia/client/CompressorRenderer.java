/*
 * Draws the compressor on the block-entity renderer path. The superclass spins the cog returned by
 * getRotatedModel. When the level has no Flywheel visualization, renderSafe also draws the half
 * shaft on the back; otherwise CompressorCog.Visual draws it. It then draws the block entity's
 * setting text on the front mark. The text is placed by turning the pose about the block centre,
 * moving to MARK_CENTER in pixel units, and scaling the font so the glyphs stay within both a
 * height limit and a width limit.
 */
package com.lorvevia.client;

import com.lorvevia.content.compressor.CompressorBlock;
import com.lorvevia.content.compressor.CompressorBlockEntity;
import com.lorvevia.content.compressor.CompressorGeometry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Compressor: the modelled cog ({@link CompressorCog}), the half shaft on its back when Flywheel
 *  is not drawing it, and the setting's text on the mark. */
public class CompressorRenderer extends KineticBlockEntityRenderer<CompressorBlockEntity> {
    public CompressorRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(CompressorBlockEntity be, BlockState state) {
        // The cog is the part that turns.
        return CachedBuffers.partialFacing(CompressorCog.MODEL, state);
    }

    private static final float TEXT_HEIGHT = 1.6f;   // glyph height, pixels
    private static final float TEXT_MAX_WIDTH = 5f;  // text width limit, pixels

    @Override
    protected void renderSafe(CompressorBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        // The superclass draws the rotated cog model from getRotatedModel.
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);

        // Without Flywheel, the half shaft on the back is drawn here.
        if (!VisualizationManager.supportsVisualization(be.getLevel())) {
            // The explicit direction, the opposite of FACING, points the half shaft out of the
            // compressor's back.
            var halfShaft = CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF,
                            be.getBlockState(), be.getBlockState().getValue(CompressorBlock.FACING).getOpposite());
            // This applies the block entity's current rotation angle and the block light before
            // the shaft is drawn into the solid layer.
            standardKineticRotationTransform(halfShaft, be, light)
                    .renderInto(ms, buffer.getBuffer(RenderType.solid()));
        }

        BlockState state = be.getBlockState();
        // getValue throws on a state that lacks FACING, so any other block stops here.
        if (!(state.getBlock() instanceof CompressorBlock)) return;
        Direction facing = state.getValue(CompressorBlock.FACING);

        var font = Minecraft.getInstance().font;
        String text = be.settingText();
        int pixels = font.width(text);
        // Worked example: with a line height of 9 and text 20 pixels wide, min(1.6/9 ≈ 0.178, 5/20
        // = 0.25) = 0.178, which divided by 16 gives about 0.011 blocks per font pixel. For empty
        // text the width term is infinite, so the height term wins.
        float scale = Math.min(TEXT_HEIGHT / font.lineHeight, TEXT_MAX_WIDTH / pixels) / 16f;

        ms.pushPose();
        // Onto the mark's centre, turned with the block.
        ms.translate(0.5, 0.5, 0.5);
        ms.mulPose(CompressorGeometry.turn(facing));
        ms.translate(-0.5, -0.5, -0.5);
        // MARK_CENTER is in sixteenths of a block, so dividing by 16 converts it to block units.
        ms.translate(CompressorGeometry.MARK_CENTER.x / 16, CompressorGeometry.MARK_CENTER.y / 16,
                CompressorGeometry.MARK_CENTER.z / 16);
        // The half turn about Y reverses which side of the mark the glyphs face and their
        // left-to-right order.
        ms.mulPose(Axis.YP.rotationDegrees(180f));
        // This is the highest packed light value, so the text stays bright whatever the block
        // light is.
        int bright = 0xF000F0;
        float left = -pixels / 2f;
        float top = -font.lineHeight / 2f;
        // This nudges the text just off the mark's surface so the two don't fight for the same
        // depth.
        ms.translate(0, 0, 0.006);
        // Font coordinates grow downward, so Y is negated to keep the text upright.
        ms.scale(scale, -scale, scale);
        // Centred, one text pixel down.
        font.drawInBatch(text, left, top + 1, 0xFFE8F4FF, false, ms.last().pose(), buffer,
                Font.DisplayMode.NORMAL, 0, bright);
        // Popping the pose restores the stack for whatever the superclass or the next renderer
        // draws.
        ms.popPose();
    }
}
