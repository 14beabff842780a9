// Stand-in for Create's StationBlockEntity: the station block's entity; it owns the live GlobalStation (the stand-in has no track graph).
package com.simibubi.create.content.trains.station;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import java.util.UUID;

public class StationBlockEntity extends BlockEntity {
    private GlobalStation station;
    private String savedName;
    private UUID savedId;

    public StationBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** The same object for as long as this block entity lives in a level; null outside one. */
    public GlobalStation getStation() {
        if (station == null && level != null) {
            station = new GlobalStation();
            station.blockEntityPos = worldPosition;
            station.blockEntityDimension = level.dimension();
            if (savedName != null) station.name = savedName;
            if (savedId != null) station.id = savedId;
        }
        return station;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        GlobalStation s = getStation();
        if (s != null) {
            tag.putString("StationName", s.name);
            tag.putUUID("StationId", s.id);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("StationName")) savedName = tag.getString("StationName");
        if (tag.hasUUID("StationId")) savedId = tag.getUUID("StationId");
    }
}
