// Stand-in for Flywheel's DynamicVisual (only what Lorvevia calls).
package dev.engine_room.flywheel.api.visual;

/** A visual that changes every frame. */
public interface DynamicVisual extends Visual {
    /** What a frame hands to the visual. */
    interface Context {
        float partialTick();
    }
}
