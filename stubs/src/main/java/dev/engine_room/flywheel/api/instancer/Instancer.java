// Stand-in for Flywheel's Instancer (only what Lorvevia calls).
package dev.engine_room.flywheel.api.instancer;

import dev.engine_room.flywheel.api.instance.Instance;

/** Makes instances of one type and model. */
@FunctionalInterface
public interface Instancer<I extends Instance> {
    I createInstance();
}
