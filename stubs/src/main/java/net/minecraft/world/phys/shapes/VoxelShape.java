// Stand-in for Minecraft's VoxelShape: a solid region in block-local coordinates (0..1), asked point by point.
package net.minecraft.world.phys.shapes;

public abstract class VoxelShape {
    public abstract boolean contains(double x, double y, double z);
}
