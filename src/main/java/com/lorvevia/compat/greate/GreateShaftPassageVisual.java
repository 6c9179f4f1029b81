package com.lorvevia.compat.greate;

import com.lorvevia.Lorvevia;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;

import dev.engine_room.flywheel.api.visualization.VisualManager;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the passage's shaft with the model of the encased Greate shaft's material.
 */
public final class GreateShaftPassageVisual {
    private GreateShaftPassageVisual() {}

    /** The shaft material's name by its block; empty when it could not be read. */
    private static final Map<Block, String> MATERIALS = new ConcurrentHashMap<>();

    /**
     * Picks the model of the selected material.
     */
    static PartialModel partial(@Nullable Block shaft) {
        if (shaft == null) {
            return AllPartialModels.SHAFT; // no known shaft: Create's plain shaft
        }
        String material = MATERIALS.computeIfAbsent(shaft, GreateShaftPassageVisual::materialName);
        // without a material name, fall back to Create's plain shaft
        return material.isEmpty() ? AllPartialModels.SHAFT
            : PartialModel.of(new ResourceLocation(GreatePassages.MODID, "block/" + material + "/shaft"));
    }

    /** Reads the shaft material's name; we reach it only reflectively. */
    private static String materialName(Block shaft) {
        try {
            // Both calls are reflective; a null material gives "", which selects Create's plain
            // shaft.
            Object material = shaft.getClass().getMethod("getMaterial").invoke(shaft);
            return material == null ? "" : String.valueOf(material.getClass().getMethod("getName").invoke(material));
        } catch (ReflectiveOperationException | RuntimeException e) { // an unexpected shaft in the wild
            Lorvevia.LOGGER.warn("Greate shaft passage: no material for {} ({})", shaft, e.toString());
            return "";
        }
    }

    public static SingleAxisRotatingVisual<GreateShaftPassageBlockEntity> create(VisualizationContext context, GreateShaftPassageBlockEntity be, float partialTick) {
        // The model is chosen once, when the visual is built, so a later shaft change needs
        // redraw().
        return new SingleAxisRotatingVisual<>(context, be, partialTick, Models.partial(partial(be.shaft())));
    }

    /**
     * Rebuilds the block entity's visual, so that a swapped-in shaft appears right away.
     */
    static void redraw(GreateShaftPassageBlockEntity be) {
        // Without visualization the Renderer draws instead and picks the model on every draw, so
        // nothing needs rebuilding.
        if (!VisualizationManager.supportsVisualization(be.m_58904_())) {
            return;
        }
        VisualManager<BlockEntity> visuals = VisualizationManager.get(be.m_58904_()).blockEntities();
        // Removing and re-adding makes create() run again with the current shaft.
        visuals.queueRemove(be);
        visuals.queueAdd(be);
    }

    public static class Renderer extends KineticBlockEntityRenderer<GreateShaftPassageBlockEntity> {
        public Renderer(BlockEntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        protected SuperByteBuffer getRotatedModel(GreateShaftPassageBlockEntity be, BlockState state) {
            // The shaft model is turned to point along the positive direction of the block's
            // rotation axis.
            return CachedBuffers.partialFacingVertical(GreateShaftPassageVisual.partial(be.shaft()), state, Direction.m_122387_(getRotationAxisOf(be), Direction.AxisDirection.POSITIVE));
        }
    }
}
