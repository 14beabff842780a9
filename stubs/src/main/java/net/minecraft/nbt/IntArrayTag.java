// Stand-in for Minecraft's IntArrayTag: an int array in NBT.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }

    public byte getId() { return 11; }

    public Tag copy() { return new IntArrayTag(data.clone()); }

    public int sizeInBytes() { return 24 + 4 * data.length; }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Prints like Arrays.toString, without the I; prefix of Minecraft's SNBT form.
     */
    @Override
    public String toString() { return Arrays.toString(data); }
}
