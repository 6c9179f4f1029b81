// Stand-in for Minecraft's PathNavigation (only what Lorvevia calls).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Where a mob is walking to. The stand-in plans no path around obstacles: the mob heads straight for the
 * target, at {@code speed} times its base walking speed, and the blocks in the way stop it.
 */
public class PathNavigation {
    /** Blocks per tick at speed 1. */
    private static final double BASE_SPEED = 0.23;

    private final Mob mob;
    @Nullable
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** Starts walking to the point; true while the point is not yet reached. */
    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return !done();
    }

    /** The horizontal movement of this tick toward the target (zero when there is none or it is reached). */
    public Vec3 nextStep() {
        if (done()) return Vec3.ZERO;
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double step = Math.min(BASE_SPEED * speed, horizontalDistance());
        double d = horizontalDistance();
        return new Vec3(dx / d * step, 0, dz / d * step);
    }

    private boolean done() {
        return target == null || horizontalDistance() < 0.5;
    }

    private double horizontalDistance() {
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
