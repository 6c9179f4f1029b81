// Stand-in for Create's AllInstanceTypes (only what Lorvevia calls).
package com.simibubi.create.foundation.render;

import com.simibubi.create.content.kinetics.base.RotatingInstance;

import dev.engine_room.flywheel.api.instance.InstanceType;

/** Create's instance kinds. */
public final class AllInstanceTypes {
    private AllInstanceTypes() {}

    public static final InstanceType<RotatingInstance> ROTATING = RotatingInstance::new;
}
