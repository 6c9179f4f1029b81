// Stand-in for Flywheel's InstancerProvider (only what Lorvevia calls).
package dev.engine_room.flywheel.api.instancer;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.model.Model;

/** Hands out the instancer for a type and model. */
public interface InstancerProvider {
    <I extends Instance> Instancer<I> instancer(InstanceType<I> type, Model model);
}
