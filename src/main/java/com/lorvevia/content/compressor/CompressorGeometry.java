package com.lorvevia.content.compressor;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/* The compressor model's own geometry, in model pixels (1/16 of a block). */
public final class CompressorGeometry {

    private CompressorGeometry() {}

    // Centre and size of the central mark.
    public static final Vec3 MARK_CENTER = new Vec3(8, 8, 2);
    public static final float MARK_WIDTH = 4;
    public static final float MARK_HEIGHT = 10f / 3;

    // Inset of the fan cage.
    public static final float CAGE_INSET = 2;

    // Grid positions of the intake opening.
    public static final float[] OPENING_ALONG = {5, 8, 11};
    public static final float[] OPENING_HEIGHT = {5.5f, 8, 10.5f};

    /** {rotX, rotY} degrees - the blockstate rotation applied for a facing. */
    public static int[] rotation(Direction facing) {
        // The switch covers all six directions, so it needs no default.
        return switch (facing) {
            case UP -> new int[] {0, 0};
            case DOWN -> new int[] {180, 0};
            case NORTH -> new int[] {270, 180};
            case SOUTH -> new int[] {270, 0};
            case EAST -> new int[] {270, 270};
            case WEST -> new int[] {270, 90};
        };
    }

    /** The same rotation as a quaternion: rotY applied after rotX, both negated to match the
       blockstate rotation direction. */
    public static Quaternionf turn(Direction facing) {
        int[] r = rotation(facing);
        // Ry × Rx turns X first and then Y. Example for NORTH {270, 180}: X by -270°, then Y by
        // -180°.
        return new Quaternionf().rotationY((float) Math.toRadians(-r[1])).rotateX((float) Math.toRadians(-r[0]));
    }

    /** Rotate a point from the north-baked model frame into block space. */
    public static Vec3 toBlock(Vec3 modelPixels, Direction facing) {
        // Pixels become blocks centred on the origin so the turn pivots on the block centre.
        // Example: (8, 8, 2) becomes (0, 0, -0.375).
        Vector3f v = new Vector3f((float) modelPixels.x / 16 - 0.5f, (float) modelPixels.y / 16 - 0.5f,
            (float) modelPixels.z / 16 - 0.5f);
        turn(facing).transform(v);
        return new Vec3(v.x + 0.5, v.y + 0.5, v.z + 0.5);
    }

    /** Rotate a canonical model-space face into block space. */
    public static Direction toWorld(Direction modelFace, Direction facing) {
        Vector3f v = new Vector3f(modelFace.getStepX(), modelFace.getStepY(), modelFace.getStepZ());
        turn(facing).transform(v);
        // Snaps the float result back to an exact axis, absorbing rounding from the trig.
        return Direction.getNearest(v.x, v.y, v.z);
    }

    /** The block-space face that carries the mark - the north mark, carried around. */
    public static Direction markFace(Direction facing) {
        return toWorld(Direction.NORTH, facing);
    }
}
