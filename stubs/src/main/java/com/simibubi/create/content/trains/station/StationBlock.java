// Stand-in for Create's StationBlock: the train station block, holding a StationBlockEntity.
package com.simibubi.create.content.trains.station;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds a StationBlockEntity through IBE, without Create's ASSEMBLING state or click handling.
 */
public class StationBlock extends Block implements IBE<StationBlockEntity>, IWrenchable {
    public StationBlock(Properties properties) { super(properties); }

    @Override
    public Class<StationBlockEntity> getBlockEntityClass() { return StationBlockEntity.class; }

    @Override
    public BlockEntityType<? extends StationBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.TRACK_STATION.get(); }
}
