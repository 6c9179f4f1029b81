// Stand-in for Flywheel's SimpleDynamicVisual (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visual.DynamicVisual;

/** A dynamic visual told about each frame. */
public interface SimpleDynamicVisual extends DynamicVisual {
    void beginFrame(DynamicVisual.Context context);
}
