// Stand-in for Minecraft's LongTag: one long in NBT.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag valueOf(long value) { return new LongTag(value); }

    public byte getId() { return 4; }

    public int sizeInBytes() { return 16; }

    public Number getAsNumber() { return value; }
}
