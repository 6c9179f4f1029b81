// Stand-in for Flywheel's InstanceTypes (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.InstanceType;

public final class InstanceTypes {
    private InstanceTypes() {}

    public static final InstanceType<TransformedInstance> TRANSFORMED = TransformedInstance::new;
    public static final InstanceType<OrientedInstance> ORIENTED = OrientedInstance::new;
}
