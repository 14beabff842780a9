// Stand-in for Minecraft's CompoundTag: named NBT values; a missing key reads as zero, empty or false.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /** Any ops: the tag is carried over value by value. */
    public static final com.mojang.serialization.Codec<CompoundTag> CODEC = com.mojang.serialization.Codec.of(
            new com.mojang.serialization.Encoder<>() {
                public <T> com.mojang.serialization.DataResult<T> encode(CompoundTag input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
                    return com.mojang.serialization.DataResult.success(convert(NbtOps.INSTANCE, ops, input));
                }
            },
            new com.mojang.serialization.Decoder<>() {
                public <T> com.mojang.serialization.DataResult<com.mojang.datafixers.util.Pair<CompoundTag, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                    return convert(ops, NbtOps.INSTANCE, input) instanceof CompoundTag c
                            ? com.mojang.serialization.DataResult.success(com.mojang.datafixers.util.Pair.of(c, input))
                            : com.mojang.serialization.DataResult.error(() -> "Not a compound tag: " + input);
                }
            });

    private static <A, B> B convert(com.mojang.serialization.DynamicOps<A> from, com.mojang.serialization.DynamicOps<B> to, A value) {
        var map = from.getMap(value);
        if (map.isSuccess()) {
            Map<String, B> out = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> out.put(k, convert(from, to, v)));
            return to.createMap(out);
        }
        var list = from.getStream(value);
        if (list.isSuccess()) return to.createList(list.getOrThrow().map(v -> convert(from, to, v)).toList().stream());
        var string = from.getStringValue(value);
        if (string.isSuccess()) return to.createString(string.getOrThrow());
        var number = from.getNumberValue(value);
        if (number.isSuccess()) {
            Number n = number.getOrThrow();
            if (n instanceof Integer i) return to.createInt(i);
            if (n instanceof Long l) return to.createLong(l);
            if (n instanceof Byte b) return to.createByte(b);
            if (n instanceof Float f) return to.createFloat(f);
            if (n instanceof Double d) return to.createDouble(d);
            // Shorts and other Number types reach createNumeric, which this stub's NbtOps stores
            // as a double; Minecraft keeps a short as a ShortTag.
            return to.createNumeric(n);
        }
        return to.empty();
    }

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public void remove(String key) { tags.remove(key); }

    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }

    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf((byte) (value ? 1 : 0))); }

    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }

    public void putUUID(String key, UUID value) { put(key, NbtUtils.createUUID(value)); }

    public int getInt(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0; }

    public long getLong(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0; }

    public boolean getBoolean(String key) { return tags.get(key) instanceof NumericTag n && n.getAsByte() != 0; }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }

    public UUID getUUID(String key) { return NbtUtils.loadUUID(tags.get(key)); }

    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * The element type argument is ignored here; Minecraft returns an empty list when the stored
     * list is not empty and holds another type.
     */
    public ListTag getList(String key, int type) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    /** Copies the other's entries in; compounds present on both sides are merged in turn. */
    public CompoundTag merge(CompoundTag other) {
        for (String key : other.tags.keySet()) {
            Tag value = other.tags.get(key);
            if (value instanceof CompoundTag c && tags.get(key) instanceof CompoundTag mine) mine.merge(c);
            else put(key, value.copy());
        }
        return this;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    public int sizeInBytes() {
        int size = 48;
        for (Map.Entry<String, Tag> e : tags.entrySet()) size += 28 + 2 * e.getKey().length() + 36 + e.getValue().sizeInBytes();
        return size;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Prints Java's map form, such as {a=1}, not Minecraft's SNBT form.
     */
    @Override
    public String toString() { return tags.toString(); }
}
