// Stand-in for Minecraft's ShortTag: one short in NBT.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) { this.value = value; }

    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    public byte getId() { return 2; }

    public int sizeInBytes() { return 10; }

    public Number getAsNumber() { return value; }
}
