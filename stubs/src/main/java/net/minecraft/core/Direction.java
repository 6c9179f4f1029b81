// Stand-in for Minecraft's Direction (only what Lorvevia calls).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(Axis.Y, AxisDirection.NEGATIVE, -1),
    UP(Axis.Y, AxisDirection.POSITIVE, -1),
    NORTH(Axis.Z, AxisDirection.NEGATIVE, 2),
    SOUTH(Axis.Z, AxisDirection.POSITIVE, 0),
    WEST(Axis.X, AxisDirection.NEGATIVE, 1),
    EAST(Axis.X, AxisDirection.POSITIVE, 3);

    // Horizontal directions by 2D data value, turning clockwise from south.
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final Axis axis;
    private final AxisDirection axisDirection;
    private final int data2d;

    Direction(Axis axis, AxisDirection axisDirection, int data2d) {
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.data2d = data2d;
    }

    public Axis getAxis() { return axis; }

    public AxisDirection getAxisDirection() { return axisDirection; }

    public int getStepX() { return axis == Axis.X ? axisDirection.getStep() : 0; }
    public int getStepY() { return axis == Axis.Y ? axisDirection.getStep() : 0; }
    public int getStepZ() { return axis == Axis.Z ? axisDirection.getStep() : 0; }

    public Vec3i getNormal() { return new Vec3i(getStepX(), getStepY(), getStepZ()); }

    /** 0..3 for south, west, north, east; -1 for up and down. */
    public int get2DDataValue() { return data2d; }

    /**
     * Negative values wrap differently in this stub. Math.floorMod maps -1 to 3, which is EAST,
     * while Minecraft takes the absolute value of i % 4, which maps -1 to 1, which is WEST.
     * Non-negative values give the same direction in both.
     */
    public static Direction from2DDataValue(int i) { return BY_2D[Math.floorMod(i, 4)]; }

    public Direction getOpposite() {
        return fromAxisAndDirection(axis, axisDirection == AxisDirection.POSITIVE ? AxisDirection.NEGATIVE : AxisDirection.POSITIVE);
    }

    /** A quarter turn clockwise around the vertical axis, seen from above. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String getSerializedName() { return getName(); }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        return switch (axis) {
            case X -> dir == AxisDirection.POSITIVE ? EAST : WEST;
            case Y -> dir == AxisDirection.POSITIVE ? UP : DOWN;
            case Z -> dir == AxisDirection.POSITIVE ? SOUTH : NORTH;
        };
    }

    /** The direction whose normal points most along (x, y, z); NORTH for the zero vector. */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = 0;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction getNearest(int x, int y, int z) { return getNearest((double) x, (double) y, (double) z); }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }

        public boolean isHorizontal() { return this != Y; }

        public String getName() { return name().toLowerCase(Locale.ROOT); }

        @Override
        public String getSerializedName() { return getName(); }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) { this.step = step; }

        public int getStep() { return step; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        @Override
        public Iterator<Direction> iterator() { return faces.iterator(); }

        @Override
        public boolean test(Direction d) { return d != null && faces.contains(d); }
    }
}
