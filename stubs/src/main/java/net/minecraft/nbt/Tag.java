// Stand-in for Minecraft's NBT Tag: the base of every NBT value.
package net.minecraft.nbt;

public interface Tag {
    int TAG_INT = 3;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    /** Bytes this tag takes on the heap, as NbtAccounter counts them. */
    int sizeInBytes();

    default String getAsString() { return toString(); }
}
