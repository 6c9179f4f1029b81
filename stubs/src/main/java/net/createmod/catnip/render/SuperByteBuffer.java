// Stand-in for Catnip's SuperByteBuffer (only what Lorvevia calls).
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.TransformStack;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/**
 * A model's vertices ready to draw, with a transform and light applied on the way. The stand-in keeps
 * the transform and light; drawing hands the consumer the part whole, as no model is baked.
 */
public class SuperByteBuffer implements TransformStack<SuperByteBuffer> {
    private final Object model;
    private final Matrix4f transform = new Matrix4f();
    private int light;

    public SuperByteBuffer(Object model) {
        this.model = model;
    }

    @Override
    public SuperByteBuffer translate(float x, float y, float z) {
        transform.translate(x, y, z);
        return this;
    }

    @Override
    public SuperByteBuffer rotate(Quaternionfc rotation) {
        transform.rotate(rotation);
        return this;
    }

    public SuperByteBuffer light(int packedLight) {
        light = packedLight;
        return this;
    }

    /** Draws into the consumer (as one part: the model, the pose times the transform, the light), then resets. */
    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        String name = model instanceof PartialModel partial ? partial.modelLocation().toString() : String.valueOf(model);
        consumer.part(name, new Matrix4f(poseStack.last().pose()).mul(transform), light);
        transform.identity();
        light = 0;
    }

    @Override
    public String toString() { return "SuperByteBuffer[" + model + "]"; }
}
