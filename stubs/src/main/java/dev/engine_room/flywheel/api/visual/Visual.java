// Stand-in for Flywheel's Visual (only what Lorvevia calls).
package dev.engine_room.flywheel.api.visual;

/** The instanced drawing of one thing in the world. */
public interface Visual {
    /** Refreshes the instances after the thing changed. */
    void update(float partialTick);

    void delete();
}
