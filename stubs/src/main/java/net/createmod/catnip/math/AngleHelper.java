// Stand-in for Catnip's AngleHelper (only what Lorvevia calls).
package net.createmod.catnip.math;

import net.minecraft.core.Direction;

public final class AngleHelper {
    private AngleHelper() {}

    /** The facing's turn about Y in degrees (south 0, west 90, north 180, east 270); 0 when vertical. */
    public static float horizontalAngle(Direction direction) {
        // Catnip negates the angle for east and west; this stub does not.
        return direction.getAxis().isVertical() ? 0 : direction.get2DDataValue() * 90f;
    }
}
