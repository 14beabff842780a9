// Stand-in for Minecraft's DoubleTag: one double in NBT.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    public byte getId() { return 6; }

    public int sizeInBytes() { return 16; }

    public Number getAsNumber() { return value; }
}
