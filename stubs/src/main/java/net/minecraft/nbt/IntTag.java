// Stand-in for Minecraft's IntTag: one int in NBT.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    public static IntTag valueOf(int value) { return new IntTag(value); }

    public byte getId() { return 3; }

    public int sizeInBytes() { return 12; }

    public Number getAsNumber() { return value; }
}
