// Stand-in for Mojang's Axis (only what Lorvevia calls).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: turns an angle into the quaternion about that axis. */
@FunctionalInterface
public interface Axis {
    Axis XP = rad -> new Quaternionf().rotationX(rad);
    Axis YP = rad -> new Quaternionf().rotationY(rad);
    Axis ZP = rad -> new Quaternionf().rotationZ(rad);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
