// Stand-in for Minecraft's EndTag: the empty NBT value.
package net.minecraft.nbt;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}

    public byte getId() { return 0; }

    public Tag copy() { return this; }

    public int sizeInBytes() { return 8; }

    @Override
    public String toString() { return "END"; }
}
