/*
 * Defines a directional block that holds a StockManifestReaderBlockEntity, opens that entity's
 * menu when used and drops the entity's contents when the block is replaced. Placement turns
 * FACING toward the placing player. The block entity type comes from ModBlockEntities, both for
 * the IBE accessors and on removal. Use with a logistically linked block item or a wrench is
 * handed to default handling, so linking and wrenching are not intercepted here.
 */
package com.belbezo.createmetalogistics.content.reader

import com.mojang.serialization.MapCodec
import com.simibubi.create.content.equipment.wrench.IWrenchable
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import com.simibubi.create.foundation.block.IBE
import com.belbezo.createmetalogistics.ModBlockEntities
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.SimpleMenuProvider
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.VoxelShape
import net.neoforged.neoforge.common.Tags

class StockManifestReaderBlock(properties: BlockBehaviour.Properties) : DirectionalBlock(properties), IBE<StockManifestReaderBlockEntity>, IWrenchable {

    companion object {
        /**
         * The codec rebuilds the block from its properties alone, because FACING is kept in the
         * block state.
         */
        val CODEC: MapCodec<StockManifestReaderBlock> = simpleCodec(::StockManifestReaderBlock)
    }

    init {
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH))
    }

    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.add(FACING)
    }

    override fun codec(): MapCodec<out DirectionalBlock> {
        return CODEC
    }

    override fun getShape(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext): VoxelShape {
        return box(0.0, 0.0, 0.0, 16.0, 16.0, 16.0)
    }

    /**
     * Occlusion covers only the lower 12 of 16 pixels, while getShape keeps a full cube for the
     * outline.
     */
    override fun getOcclusionShape(state: BlockState, level: BlockGetter, pos: BlockPos): VoxelShape {
        return box(0.0, 0.0, 0.0, 16.0, 12.0, 16.0)
    }

    override fun getStateForPlacement(context: BlockPlaceContext): BlockState {
        // Facing is opposite the player's horizontal direction, so the front faces the placer, and
        // placement never picks UP or DOWN.
        return defaultBlockState().setValue(FACING, context.horizontalDirection.opposite)
    }

    override fun getBlockEntityClass(): Class<StockManifestReaderBlockEntity> {
        return StockManifestReaderBlockEntity::class.java
    }

    override fun getBlockEntityType(): BlockEntityType<out StockManifestReaderBlockEntity> {
        return ModBlockEntities.stockManifestReaderBlockEntityType.get()
    }

    override fun onRemove(
        state: BlockState,
        level: Level,
        pos: BlockPos,
        newState: BlockState,
        movedByPiston: Boolean
    ) {
        // Comparing blocks rather than states skips drops when only FACING changes. On a real
        // replacement the entity drops its contents and neighbours are told to recheck comparator
        // output.
        if (state.block != newState.block) {
            level.getBlockEntity(pos, ModBlockEntities.stockManifestReaderBlockEntityType.get()).ifPresent { reader ->
                reader.drops()
                level.updateNeighbourForOutputSignal(pos, this)
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston)
    }

    override fun useItemOn(
        stack: ItemStack,
        state: BlockState,
        level: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hitResult: BlockHitResult
    ): ItemInteractionResult {
        val itemInHand = player.getItemInHand(hand)
        // Returning PASS lets default block handling deal with linked block items and wrenches
        // instead of opening the menu.
        if (itemInHand.item is LogisticallyLinkedBlockItem) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        }
        if (itemInHand.`is`(Tags.Items.TOOLS_WRENCH)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        }

        val be = getBlockEntity(level, pos)
        if (be != null) {
            // The menu opens only on the server, and the position written to the buffer is sent
            // with it to the client-side menu.
            if (!level.isClientSide && player is ServerPlayer) {
                // When mayInteractMessage returns false, no menu opens, but the hand still swings
                // and the use still counts as success.
                if (be.behaviour.mayInteractMessage(player)) {
                    player.openMenu(
                        SimpleMenuProvider(be, be.displayName),
                        { buf -> buf.writeBlockPos(pos) }
                    )
                }
                player.swing(hand)
                return ItemInteractionResult.sidedSuccess(level.isClientSide)
            } else {
                player.swing(hand)
                return ItemInteractionResult.sidedSuccess(level.isClientSide)
            }
        }
        // Reached only when no reader block entity exists at pos.
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult)
    }
}
