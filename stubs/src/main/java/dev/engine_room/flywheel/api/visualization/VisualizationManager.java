// Stand-in for Flywheel's VisualizationManager (only what Lorvevia calls).
package dev.engine_room.flywheel.api.visualization;

import net.minecraft.world.level.LevelAccessor;

public final class VisualizationManager {
    private VisualizationManager() {}

    /**
     * Whether instanced visuals draw in the level. The stand-in has no instancing backend, so no level
     * supports it and block entity renderers draw everything themselves.
     */
    public static boolean supportsVisualization(LevelAccessor level) {
        // Always false, unlike Flywheel, which says true while its instancing backend runs.
        return false;
    }
}
