// Stand-in for Minecraft's BlockItem: an item that places its block, then loads the stack's
// BLOCK_ENTITY_DATA into the new block entity (server side) and uses up one item.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }

    @Override
    public InteractionResult useOn(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(context);
        if (state == null || !placeBlock(context, state)) return InteractionResult.FAIL;
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        // Unlike Minecraft, no place sound plays, no game event is sent, and no block state or
        // other component on the stack is copied onto the block.
        if (placed.is(state.getBlock())) {
            updateCustomBlockEntityTag(level, player, pos, stack);
            placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        }
        if (player == null || !player.hasInfiniteMaterials()) stack.shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    protected BlockState getPlacementState(BlockPlaceContext context) { return block.getStateForPlacement(context); }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, Block.UPDATE_ALL_IMMEDIATE);
    }

    /** On the server, loads the stack's BLOCK_ENTITY_DATA into the block entity at pos. */
    public static boolean updateCustomBlockEntityTag(Level level, Player player, BlockPos pos, ItemStack stack) {
        if (level.isClientSide) return false;
        CustomData data = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY);
        if (data.isEmpty()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        // Minecraft loads the data only if the block entity does not require an operator for this,
        // or the player may use operator blocks; the stub loads it for anyone.
        return be != null && data.loadInto(be, level.registryAccess());
    }
}
