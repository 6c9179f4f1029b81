// Stand-in for Flywheel's TransformedInstance (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.lib.transform.Affine;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/** An instance placed by a full matrix. */
public class TransformedInstance extends ColoredLitInstance implements Affine<TransformedInstance> {
    public final Matrix4f pose = new Matrix4f();

    public TransformedInstance setIdentityTransform() {
        pose.identity();
        return this;
    }

    @Override
    public TransformedInstance translate(float x, float y, float z) {
        pose.translate(x, y, z);
        return this;
    }

    @Override
    public TransformedInstance rotate(Quaternionfc q) {
        pose.rotate(q);
        return this;
    }
}
