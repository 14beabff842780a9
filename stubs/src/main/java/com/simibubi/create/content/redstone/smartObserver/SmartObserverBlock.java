// Stand-in for Create's SmartObserverBlock: the smart observer, facing away from the inventory it watches.
package com.simibubi.create.content.redstone.smartObserver;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A directional block facing north by default that holds a SmartObserverBlockEntity; unlike
 * Create's, it has no POWERED state and gives no redstone signal.
 */
public class SmartObserverBlock extends DirectionalBlock implements IBE<SmartObserverBlockEntity> {
    public static final MapCodec<SmartObserverBlock> CODEC = simpleCodec(SmartObserverBlock::new);

    public SmartObserverBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    @Override
    public Class<SmartObserverBlockEntity> getBlockEntityClass() { return SmartObserverBlockEntity.class; }

    @Override
    public BlockEntityType<? extends SmartObserverBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.SMART_OBSERVER.get(); }
}
