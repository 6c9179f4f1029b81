// Stand-in for Flywheel's OrientedInstance (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.instance;

import net.minecraft.core.Vec3i;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;

/** An instance placed by a position and a rotation. */
public class OrientedInstance extends ColoredLitInstance {
    public float posX, posY, posZ;
    public final Quaternionf rotation = new Quaternionf();

    public OrientedInstance rotation(Quaternionfc q) {
        rotation.set(q);
        return this;
    }

    public OrientedInstance position(Vec3i pos) {
        posX = pos.getX();
        posY = pos.getY();
        posZ = pos.getZ();
        return this;
    }

    public OrientedInstance translatePosition(float x, float y, float z) {
        posX += x;
        posY += y;
        posZ += z;
        return this;
    }
}
