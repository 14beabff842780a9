// Stand-in for Minecraft's NBT Tag: the base of every NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();

    /** Bytes this tag takes on the heap, as NbtAccounter counts them. */
    int sizeInBytes();

    default String getAsString() { return toString(); }
}
