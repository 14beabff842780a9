// Stand-in for Create's SmartBlockEntity: a block entity made of behaviours, with tick/lazyTick and read/write hooks.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers its behaviours once, in the constructor, keyed by type in insertion order, and passes
 * each tick, each lazy tick (every lazyTickRate ticks, 10 by default), and each save, load, client
 * sync and removal on to them. addBehaviours runs before subclass field initializers. Behaviours
 * initialize at onLoad, or at the first tick with a level if onLoad has not run.
 */
public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;
    private int lazyTickRate = 10;
    private int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        list.forEach(b -> behaviours.put(b.getType(), b));
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /** Called every tick by the block's ticker (IBE). The first tick initializes the behaviours. */
    public void tick() {
        if (!initialized && hasLevel()) {
            initialized = true;
            initialize();
        }
        if (--lazyTickCounter <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
            behaviours.values().forEach(BlockEntityBehaviour::lazyTick);
        }
        behaviours.values().forEach(BlockEntityBehaviour::tick);
    }

    public void initialize() {
        behaviours.values().forEach(BlockEntityBehaviour::initialize);
    }

    public void lazyTick() {}

    public void setLazyTickRate(int rate) {
        this.lazyTickRate = rate;
        this.lazyTickCounter = rate;
    }

    /** The level added this block entity: its behaviours start (links join their network). */
    @Override
    public void onLoad() {
        super.onLoad();
        initialized = true;
        initialize();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries, false);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, registries, false);
    }

    /** What clients get: the data written for a client packet. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) { read(tag, registries, true); }

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.values().forEach(b -> b.read(tag, registries, clientPacket));
    }

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.values().forEach(b -> b.write(tag, registries, clientPacket));
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        invalidate();
        behaviours.values().forEach(BlockEntityBehaviour::unload);
    }

    /** Called when the block entity is removed; subclasses drop cached capabilities here. */
    public void invalidate() {}

    /** Saves and sends the block entity's data to clients. */
    public void notifyUpdate() {
        setChanged();
        sendData();
    }

    public void sendData() {
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }
}
