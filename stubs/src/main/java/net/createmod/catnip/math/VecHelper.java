// Stand-in for Catnip's VecHelper (only what Lorvevia calls).
package net.createmod.catnip.math;

import net.minecraft.world.phys.Vec3;

public final class VecHelper {
    private VecHelper() {}

    /** A point given in pixels (sixteenths of a block). */
    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x / 16, y / 16, z / 16);
    }
}
