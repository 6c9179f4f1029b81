// Stand-in for Flywheel's TransformStack (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

/** An Affine over a stack of poses. */
public interface TransformStack<Self extends TransformStack<Self>> extends Affine<Self> {
    static PoseTransformStack of(PoseStack stack) {
        return new PoseTransformStack(stack);
    }
}
