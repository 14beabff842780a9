// Stand-in for Minecraft's CustomData: an NBT compound kept as an item data component (for
// BLOCK_ENTITY_DATA, what a placed block entity loads).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::new, d -> d.tag);

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public boolean isEmpty() { return tag.isEmpty(); }

    public CompoundTag copyTag() { return tag.copy(); }

    public boolean contains(String key) { return tag.contains(key); }

    /** Merges this data into the block entity's saved data and loads it back if that changed it. */
    public boolean loadInto(BlockEntity blockEntity, HolderLookup.Provider registries) {
        CompoundTag saved = blockEntity.saveCustomOnly(registries);
        CompoundTag before = saved.copy();
        saved.merge(tag);
        if (saved.equals(before)) return false;
        blockEntity.loadCustomOnly(saved, registries);
        blockEntity.setChanged();
        return true;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CustomData d && d.tag.equals(tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }

    @Override
    public String toString() { return tag.toString(); }
}
