// Stand-in for Flywheel's Instance (only what Lorvevia calls).
package dev.engine_room.flywheel.api.instance;

/** One drawn copy of a model, owned by a visual. */
public interface Instance {
    /** Marks the instance's data as changed, to be uploaded next frame. */
    void setChanged();

    /** Removes the instance; it is not drawn any more. */
    void delete();
}
