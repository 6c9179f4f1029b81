// Stand-in for Flywheel's VisualizationContext (only what Lorvevia calls).
package dev.engine_room.flywheel.api.visualization;

import dev.engine_room.flywheel.api.instancer.InstancerProvider;

/** What a visual is created with. */
public interface VisualizationContext {
    InstancerProvider instancerProvider();
}
