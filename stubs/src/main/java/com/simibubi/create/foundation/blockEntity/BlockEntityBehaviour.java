// Stand-in for Create's BlockEntityBehaviour: a part of a SmartBlockEntity that ticks, saves and reacts to removal with it.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) { this.blockEntity = be; }

    public abstract BehaviourType<?> getType();

    public void initialize() {}

    public void tick() {}

    public void lazyTick() {}

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    /** The block entity left the level (broken or unloaded). */
    public void unload() {}

    public Level getWorld() { return blockEntity.getLevel(); }

    public BlockPos getPos() { return blockEntity.getBlockPos(); }

    public static <T extends BlockEntityBehaviour> T get(Level level, BlockPos pos, BehaviourType<T> type) {
        return level.getBlockEntity(pos) instanceof SmartBlockEntity sbe ? sbe.getBehaviour(type) : null;
    }
}
