// Stand-in for Minecraft's ByteTag: one byte in NBT.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public byte getId() { return 1; }

    public int sizeInBytes() { return 9; }

    public Number getAsNumber() { return value; }
}
