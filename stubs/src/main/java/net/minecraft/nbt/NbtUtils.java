// Stand-in for Minecraft's NbtUtils: UUIDs as four-int arrays.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID uuid) {
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID loadUUID(Tag tag) {
        // Unchecked here; Minecraft throws IllegalArgumentException unless given four ints.
        int[] a = ((IntArrayTag) tag).getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
}
