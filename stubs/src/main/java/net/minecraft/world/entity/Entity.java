// Stand-in for Minecraft's Entity: something in a level, with a position and an id.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Entity {
    private Level level;
    private double x, y, z;
    private UUID uuid;
    private boolean shiftKeyDown;
    private boolean removed;
    private float yRot;

    protected Entity(Level level) {
        this.level = level;
        this.uuid = UUID.randomUUID();
    }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    /** The horizontal direction the entity faces. */
    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(yRot); }

    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /**
     * The stub always gives 0, so eye-level reach and distance checks start at the feet; in
     * Minecraft the eye height comes from the entity's size, and Player overrides it.
     */
    public float getEyeHeight() { return 0; }

    public double getEyeY() { return y + getEyeHeight(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }
}
