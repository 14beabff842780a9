// Stand-in for Minecraft's StringTag: one string in NBT.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public byte getId() { return 8; }

    public Tag copy() { return this; }

    public int sizeInBytes() { return 36 + 2 * value.length(); }

    @Override
    public String getAsString() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    /**
     * Quotes without escaping, unlike Minecraft, which escapes quotes and backslashes inside.
     */
    @Override
    public String toString() { return '"' + value + '"'; }
}
