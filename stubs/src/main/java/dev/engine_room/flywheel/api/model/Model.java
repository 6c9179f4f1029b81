// Stand-in for Flywheel's Model (only what Lorvevia calls).
package dev.engine_room.flywheel.api.model;

/** Something an instancer draws copies of. */
public interface Model {
}
