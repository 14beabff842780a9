// Stand-in for Create's ClipboardBlock: a clipboard hung on a floor, wall or ceiling; it keeps the placing item's pages.
package com.simibubi.create.content.equipment.clipboard;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;

import java.util.Map;

public class ClipboardBlock extends FaceAttachedHorizontalDirectionalBlock implements IBE<ClipboardBlockEntity> {
    public static final MapCodec<ClipboardBlock> CODEC = simpleCodec(ClipboardBlock::new);

    public ClipboardBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACE, AttachFace.WALL).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() { return CODEC; }

    /**
     * Create's clipboard also has a written state property; this stub's state has only FACE and
     * FACING.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACE, FACING); }

    /** On a wall it faces away from the clicked block; on a floor or ceiling it faces the player. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Takes the clicked face directly and skips the canSurvive check that vanilla
        // face-attached placement runs, so this stub never returns null, even where the clipboard
        // could not stay.
        Direction face = context.getClickedFace();
        if (face.getAxis() != Direction.Axis.Y) return defaultBlockState().setValue(FACE, AttachFace.WALL).setValue(FACING, face);
        return defaultBlockState().setValue(FACE, face == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING)
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        ClipboardContent content = stack.get(AllDataComponents.CLIPBOARD_CONTENT);
        if (content != null)
            withBlockEntityDo(level, pos, be -> be.setComponents(new DataComponentMap(Map.of(AllDataComponents.CLIPBOARD_CONTENT, content))));
    }

    @Override
    public Class<ClipboardBlockEntity> getBlockEntityClass() { return ClipboardBlockEntity.class; }

    @Override
    public BlockEntityType<? extends ClipboardBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.CLIPBOARD.get(); }
}
