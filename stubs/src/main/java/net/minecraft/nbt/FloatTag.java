// Stand-in for Minecraft's FloatTag: one float in NBT.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    public byte getId() { return 5; }

    public int sizeInBytes() { return 12; }

    public Number getAsNumber() { return value; }
}
