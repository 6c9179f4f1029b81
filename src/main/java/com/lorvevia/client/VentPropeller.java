package com.lorvevia.client;

import com.lorvevia.Lorvevia;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.Affine;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/** The vent's spinning propeller model and how it is placed in the block. */
public final class VentPropeller {
    private VentPropeller() {}

    public static final PartialModel MODEL = PartialModel.of(Lorvevia.id("block/vent/propeller"));

    /** Rotation that turns the model's +Z axis toward the side opposite {@code facing}. */
    public static Quaternionf orientation(Direction facing) {
        Direction back = facing.getOpposite();
        return new Quaternionf().rotationTo(0, 0, 1,
            back.getStepX(), back.getStepY(), back.getStepZ());
    }

    /** Spins the propeller about the vent's axis by {@code angle} degrees, around the block centre. */
    public static <T extends Affine<T>> T transform(T t, Direction facing, float angle) {
        // Shift to the block centre, orient, spin about the model's own Z axis (now the vent
        // axis), then shift back. Every rotation then pivots on the centre, not the block corner.
        return t.translate(0.5f, 0.5f, 0.5f)
            .rotate(orientation(facing))
            .rotateZ(angle * Mth.DEG_TO_RAD)
            .translate(-0.5f, -0.5f, -0.5f);
    }
}
