/*
 * Supplies the compressor's spinning cog for Flywheel. It holds a partial model that is loaded
 * once, plus a cache that turns it into a cutout-layer model, and a factory whose visual adds a
 * second rotating instance for the half shaft on the back. The visual's constructor orients both
 * parts from the block state's FACING. Its update, light, deletion and crumbling steps each run
 * the superclass step first and then apply the same step to the shaft, so the two instances stay
 * in step.
 */
package com.lorvevia.client;

import com.lorvevia.Lorvevia;
import com.lorvevia.content.compressor.CompressorBlock;
import com.lorvevia.content.compressor.CompressorBlockEntity;
import com.lorvevia.platform.Loader;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.util.RendererReloadCache;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import java.util.function.Consumer;

import net.minecraft.core.Direction;

/**
 * Client half of the compressor's modelled cog: the model itself and the Flywheel visual that spins it
 * together with the half shaft on the compressor's back.
 */
public final class CompressorCog {
    private CompressorCog() {}

    /**
     * The same partial is drawn by CompressorRenderer.getRotatedModel when Flywheel is not
     * visualizing, so both paths show one model.
     */
    public static final PartialModel MODEL = PartialModel.of(Lorvevia.id("block/compressor/cog"));

    // Cutout-layer models, rebuilt on renderer reload.
    private static final RendererReloadCache<PartialModel, Model> CUTOUT = new RendererReloadCache<>(Loader::cutout);

    /**
     * The constructor reference matches the factory's (context, block entity, partial tick) shape.
     */
    public static SimpleBlockEntityVisualizer.Factory<CompressorBlockEntity> visual() {
        return Visual::new;
    }

    /**
     * Spins the cog, modelled facing SOUTH, and a half shaft turned to face the compressor's back.
     */
    static final class Visual extends SingleAxisRotatingVisual<CompressorBlockEntity> {
        private final RotatingInstance shaft;

        Visual(VisualizationContext context, CompressorBlockEntity be, float partialTick) {
            // SOUTH is given as the cog model's own facing, and the cached cutout model is used in
            // place of a default one.
            super(context, be, partialTick, Direction.SOUTH, CUTOUT.get(MODEL));
            // For example, a compressor facing NORTH gets a shaft pointing SOUTH.
            Direction back = blockState.getValue(CompressorBlock.FACING).getOpposite();
            shaft = instancerProvider()
                    .instancer(AllInstanceTypes.ROTATING, Models.partial(AllPartialModels.SHAFT_HALF))
                    .createInstance();
            // The half-shaft partial is turned from SOUTH to the back side, with no turn when the
            // back is already SOUTH. It takes its rotation from the block entity, and setChanged
            // marks the instance for upload.
            shaft.setup(be).setPosition(getVisualPosition()).rotateToFace(Direction.SOUTH, back).setChanged();
        }

        @Override
        public void update(float partialTick) {
            super.update(partialTick);
            // Only the rotation is refreshed here; the position and facing set in the constructor
            // stay as they are.
            shaft.setup(blockEntity).setChanged();
        }

        @Override
        public void updateLight(float partialTick) {
            super.updateLight(partialTick);
            // The shaft gets the same light as the block at pos.
            relight(pos, shaft);
        }

        @Override
        protected void _delete() {
            super._delete();
            // The shaft is created here rather than by the superclass, so it has to be deleted
            // here.
            shaft.delete();
        }

        @Override
        public void collectCrumblingInstances(Consumer<Instance> consumer) {
            super.collectCrumblingInstances(consumer);
            // Adding the shaft means the block-breaking crumble overlay covers it as well as the
            // cog.
            consumer.accept(shaft);
        }
    }
}
