// Stand-in for Create's PackagerBlock: a directional block whose block entity packs from the inventory behind it.
package com.simibubi.create.content.logistics.packager;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class PackagerBlock extends DirectionalBlock implements IBE<PackagerBlockEntity> {
    public static final MapCodec<PackagerBlock> CODEC = simpleCodec(PackagerBlock::new);

    public PackagerBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Faces away from the clicked block, so the inventory it was placed against is its target. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() { return CODEC; }

    @Override
    public Class<PackagerBlockEntity> getBlockEntityClass() { return PackagerBlockEntity.class; }

    @Override
    public BlockEntityType<? extends PackagerBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.PACKAGER.get(); }
}
