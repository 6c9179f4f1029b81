// Stand-in for Flywheel's SimpleBlockEntityVisualizer (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class SimpleBlockEntityVisualizer {
    private SimpleBlockEntityVisualizer() {}

    /** Makes the visual of one block entity. */
    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        BlockEntityVisual<? super T> create(VisualizationContext ctx, T blockEntity, float partialTick);
    }
}
