// Stand-in for Minecraft's Direction: the six faces of a block, with axes and rotations.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(Axis.Y, AxisDirection.NEGATIVE, new Vec3i(0, -1, 0)),
    UP(Axis.Y, AxisDirection.POSITIVE, new Vec3i(0, 1, 0)),
    NORTH(Axis.Z, AxisDirection.NEGATIVE, new Vec3i(0, 0, -1)),
    SOUTH(Axis.Z, AxisDirection.POSITIVE, new Vec3i(0, 0, 1)),
    WEST(Axis.X, AxisDirection.NEGATIVE, new Vec3i(-1, 0, 0)),
    EAST(Axis.X, AxisDirection.POSITIVE, new Vec3i(1, 0, 0));

    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(Axis axis, AxisDirection axisDirection, Vec3i normal) {
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.normal = normal;
    }

    public Axis getAxis() { return axis; }

    public AxisDirection getAxisDirection() { return axisDirection; }

    public Vec3i getNormal() { return normal; }

    public Direction getOpposite() { return get(axisDirection == AxisDirection.POSITIVE ? AxisDirection.NEGATIVE : AxisDirection.POSITIVE, axis); }

    /** Turns a horizontal direction a quarter clockwise seen from above (north, east, south, west). */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    @Override
    public String getSerializedName() { return getName(); }

    public static Direction get(AxisDirection axisDirection, Axis axis) {
        for (Direction d : values()) if (d.axis == axis && d.axisDirection == axisDirection) return d;
        throw new IllegalArgumentException(axisDirection + " " + axis);
    }

    /** The horizontal direction a yaw (degrees, 0 = south, 90 = west) looks toward. */
    public static Direction fromYRot(double yRot) {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

        @Override
        public String getSerializedName() { return getName(); }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) { this.step = step; }

        public int getStep() { return step; }
    }
}
