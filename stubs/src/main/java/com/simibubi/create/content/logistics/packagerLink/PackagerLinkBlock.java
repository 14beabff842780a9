// Stand-in for Create's PackagerLinkBlock (stock link): a face-attached block whose block entity links the packager it sits on.
package com.simibubi.create.content.logistics.packagerLink;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;

public class PackagerLinkBlock extends FaceAttachedHorizontalDirectionalBlock implements IBE<PackagerLinkBlockEntity> {
    public static final MapCodec<PackagerLinkBlock> CODEC = simpleCodec(PackagerLinkBlock::new);

    public PackagerLinkBlock(Properties properties) {
        super(properties);
    }

    /** The direction from the supporting block to the link. */
    public static Direction getConnectedDirection(BlockState state) {
        return switch (state.getValue(FACE)) {
            case CEILING -> Direction.DOWN;
            case FLOOR -> Direction.UP;
            default -> state.getValue(FACING);
        };
    }

    /** Hung on the clicked face of the block it is placed against. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        AttachFace attach = face == Direction.UP ? AttachFace.FLOOR : face == Direction.DOWN ? AttachFace.CEILING : AttachFace.WALL;
        Direction facing = attach == AttachFace.WALL ? face : context.getHorizontalDirection();
        return defaultBlockState().setValue(FACE, attach).setValue(FACING, facing);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING);
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() { return CODEC; }

    @Override
    public Class<PackagerLinkBlockEntity> getBlockEntityClass() { return PackagerLinkBlockEntity.class; }

    @Override
    public BlockEntityType<? extends PackagerLinkBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.PACKAGER_LINK.get(); }
}
