// Stand-in for Flywheel's Affine (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.transform;

import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;

/** Translations and rotations composed onto something, each returning it for chaining. */
public interface Affine<Self extends Affine<Self>> {
    Self translate(float x, float y, float z);

    Self rotate(Quaternionfc rotation);

    default Self translate(Vec3i v) {
        return translate(v.getX(), v.getY(), v.getZ());
    }

    default Self translate(Vec3 v) {
        return translate((float) v.x, (float) v.y, (float) v.z);
    }

    default Self translateBack(Vec3 v) {
        return translate((float) -v.x, (float) -v.y, (float) -v.z);
    }

    /** Moves to the block centre. */
    default Self center() {
        return translate(0.5f, 0.5f, 0.5f);
    }

    /** Moves back from the block centre. */
    default Self uncenter() {
        return translate(-0.5f, -0.5f, -0.5f);
    }

    default Self rotateZ(float radians) {
        return rotate(new Quaternionf().rotationZ(radians));
    }

    default Self rotateXDegrees(float degrees) {
        return rotate(new Quaternionf().rotationX((float) Math.toRadians(degrees)));
    }

    default Self rotateYDegrees(float degrees) {
        return rotate(new Quaternionf().rotationY((float) Math.toRadians(degrees)));
    }
}
