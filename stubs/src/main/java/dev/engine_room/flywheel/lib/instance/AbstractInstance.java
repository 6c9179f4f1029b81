// Stand-in for Flywheel's AbstractInstance (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;

/** Base of the instance kinds: tracks whether it changed and whether it was deleted. */
public abstract class AbstractInstance implements Instance {
    public boolean changed;
    public boolean deleted;

    @Override
    public void setChanged() {
        changed = true;
    }

    @Override
    public void delete() {
        deleted = true;
    }
}
