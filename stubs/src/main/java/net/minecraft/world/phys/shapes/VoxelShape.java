// Stand-in for Minecraft's VoxelShape: a solid region in block-local coordinates (0..1), asked point by point.
package net.minecraft.world.phys.shapes;

public abstract class VoxelShape {
    public abstract boolean contains(double x, double y, double z);

    /** Samples the unit cube on a 1/16 grid (cell centres), the resolution block shapes are drawn at. */
    public boolean isEmpty() {
        for (int i = 0; i < 16; i++)
            for (int j = 0; j < 16; j++)
                for (int k = 0; k < 16; k++)
                    if (contains((i + 0.5) / 16, (j + 0.5) / 16, (k + 0.5) / 16)) return false;
        return true;
    }
}
