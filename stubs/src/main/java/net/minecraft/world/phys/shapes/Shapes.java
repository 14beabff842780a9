// Stand-in for Minecraft's Shapes: boxes and their unions and differences.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private Shapes() {}

    private static final VoxelShape EMPTY = new VoxelShape() {
        public boolean contains(double x, double y, double z) { return false; }
    };
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);

    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX > maxX || minY > maxY || minZ > maxZ) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return new VoxelShape() {
            public boolean contains(double x, double y, double z) {
                return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
            }
        };
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape result = first;
        for (VoxelShape other : others) result = join(result, other, BooleanOp.OR);
        return result;
    }

    /**
     * Minecraft throws for an op that is true where both shapes are empty; this takes any op,
     * tested point by point.
     */
    public static VoxelShape join(VoxelShape first, VoxelShape second, BooleanOp op) {
        return new VoxelShape() {
            public boolean contains(double x, double y, double z) { return op.apply(first.contains(x, y, z), second.contains(x, y, z)); }
        };
    }
}
