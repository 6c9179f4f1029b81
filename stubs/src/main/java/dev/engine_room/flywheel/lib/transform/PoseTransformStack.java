// Stand-in for Flywheel's PoseTransformStack (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Quaternionfc;

/** Affine steps applied to the top pose of a PoseStack. */
public final class PoseTransformStack implements TransformStack<PoseTransformStack> {
    private final PoseStack stack;

    public PoseTransformStack(PoseStack stack) {
        this.stack = stack;
    }

    @Override
    public PoseTransformStack translate(float x, float y, float z) {
        stack.translate(x, y, z);
        return this;
    }

    @Override
    public PoseTransformStack rotate(Quaternionfc rotation) {
        stack.mulPose(new Quaternionf(rotation));
        return this;
    }
}
