// Stand-in for Flywheel's FlatLit (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;

/** An instance lit by one packed light value. */
public interface FlatLit extends Instance {
    FlatLit light(int packedLight);
}
