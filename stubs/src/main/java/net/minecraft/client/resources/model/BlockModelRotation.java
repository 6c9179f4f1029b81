// Stand-in for Minecraft's BlockModelRotation (only what Lorvevia calls).
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;

import org.joml.Matrix4f;

/** A block model turned by quarter turns about X, then Y. */
public enum BlockModelRotation {
    X0_Y0(0, 0), X0_Y90(0, 90), X0_Y180(0, 180), X0_Y270(0, 270),
    X90_Y0(90, 0), X90_Y90(90, 90), X90_Y180(90, 180), X90_Y270(90, 270),
    X180_Y0(180, 0), X180_Y90(180, 90), X180_Y180(180, 180), X180_Y270(180, 270),
    X270_Y0(270, 0), X270_Y90(270, 90), X270_Y180(270, 180), X270_Y270(270, 270);

    private final Transformation rotation;

    BlockModelRotation(int x, int y) {
        // Positive angles turn clockwise seen from above (Y) and from the east (X), hence the minus.
        rotation = new Transformation(new Matrix4f()
                .rotateY((float) Math.toRadians(-y))
                .rotateX((float) Math.toRadians(-x)));
    }

    /** The rotation for angles in degrees, each a multiple of 90 (taken modulo 360). */
    public static BlockModelRotation by(int x, int y) {
        // An angle that is not a multiple of 90 is rounded down here (45 gives 0), unlike
        // Minecraft, whose index lookup gives null for it.
        return values()[Math.floorMod(x, 360) / 90 * 4 + Math.floorMod(y, 360) / 90];
    }

    public Transformation getRotation() {
        return rotation;
    }
}
