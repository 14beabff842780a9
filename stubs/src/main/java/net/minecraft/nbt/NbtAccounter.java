// Stand-in for Minecraft's NbtAccounter: counts the bytes of NBT read through it.
package net.minecraft.nbt;

public class NbtAccounter implements com.simibubi.create.foundation.mixin.accessor.NbtAccounterAccessor {
    private final long quota;
    protected long usage;

    /**
     * No nesting-depth limit is kept; Minecraft's accounter also caps depth.
     */
    public NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
    }

    public long getUsage() { return usage; }

    @Override
    public long create$getUsage() { return usage; }
}
