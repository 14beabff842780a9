/*
 * Defines a crate block whose shape is a full cube with a 12-by-12, 3-pixel-deep pit in the top,
 * and every shape query returns it. Through IBE it is bound to TicketCrateBlockEntity, and it
 * drives that entity on two paths. When the block is replaced by a different block, the entity
 * drops its contents and comparators are told to re-read before the base removal runs. On use,
 * linked block items and wrenches are passed on untouched, and on the server a clipboard hands a
 * ticket to the player while any other item opens the crate menu.
 */
package com.belbezo.createmetalogistics.content.ticketcrate

import com.mojang.serialization.MapCodec
import com.simibubi.create.content.equipment.clipboard.ClipboardBlockItem
import com.simibubi.create.content.logistics.crate.CrateBlock
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import com.simibubi.create.foundation.block.IBE
import com.belbezo.createmetalogistics.ModBlockEntities
import java.util.Optional
import java.util.function.Consumer
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.SimpleMenuProvider
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.BooleanOp
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.neoforged.neoforge.common.Tags

class TicketCrateBlock(properties: BlockBehaviour.Properties) : CrateBlock(properties), IBE<TicketCrateBlockEntity> {
    /**
     * Built once in init and shared by the selection, collision, visual and occlusion getters.
     */
    private val shape: VoxelShape

    init {
        // Full block with a shallow pit cut into the top
        val cube: VoxelShape = Shapes.block()
        // Box coordinates are in sixteenths of a block: x and z run 2 to 14, y runs 13 to 16, so
        // the opening leaves a 2-pixel rim and is 3 pixels deep.
        val pit: VoxelShape = Block.box(2.0, 13.0, 2.0, 14.0, 16.0, 14.0)
        // ONLY_FIRST keeps the volume that lies in the cube but not in the pit, subtracting the
        // pit.
        shape = Shapes.join(cube, pit, BooleanOp.ONLY_FIRST)
    }

    override fun codec(): MapCodec<out DirectionalBlock?> {
        return CODEC
    }

    override fun getBlockEntityClass(): Class<TicketCrateBlockEntity> {
        return TicketCrateBlockEntity::class.java
    }

    override fun getBlockEntityType(): BlockEntityType<out TicketCrateBlockEntity> {
        return ModBlockEntities.ticketCrateBlockEntityType.get()
    }

    override fun getVisualShape(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext): VoxelShape {
        return shape
    }

    override fun getShape(
        state: BlockState,
        worldIn: BlockGetter,
        pos: BlockPos,
        context: CollisionContext
    ): VoxelShape {
        return shape
    }

    override fun getCollisionShape(
        state: BlockState,
        level: BlockGetter,
        pos: BlockPos,
        context: CollisionContext
    ): VoxelShape {
        return shape
    }

    /**
     * Returning the carved shape instead of a full cube means the block does not count as fully
     * covering its top face.
     */
    override fun getOcclusionShape(state: BlockState, level: BlockGetter, pos: BlockPos): VoxelShape {
        return shape
    }

    override fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, movedByPiston: Boolean) {
        // Comparing blocks skips state-only changes to the same block, so those do not dump the
        // crate's contents.
        if (state.block != newState.block) {
            val blockEntity: Optional<out TicketCrateBlockEntity> = level.getBlockEntity(pos, getBlockEntityType())
            blockEntity.ifPresent(Consumer { e: TicketCrateBlockEntity ->
                e.drops()
                level.updateNeighbourForOutputSignal(
                    pos,
                    this
                )
            })
        }
        // Runs on every path so the base removal still happens after the drops.
        super.onRemove(state, level, pos, newState, movedByPiston)
    }

    override fun useItemOn(
        stack: ItemStack, state: BlockState, level: Level, pos: BlockPos,
        player: Player, hand: InteractionHand, hitResult: BlockHitResult
    ): ItemInteractionResult {
        val itemInHand = player.getItemInHand(hand)
        val be = getBlockEntity(level, pos)

        // Both item kinds return early so the default interaction path handles them instead of
        // this crate's menu.
        if (itemInHand.item is LogisticallyLinkedBlockItem)
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        if (itemInHand.`is`(Tags.Items.TOOLS_WRENCH))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        // Falls back to the plain crate behaviour when no ticket crate entity is at the position.
        if (be !is TicketCrateBlockEntity) {
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult)
        }
        // Ticket transfer and menu opening happen only server-side, while both sides swing and
        // return sidedSuccess so the interaction is consumed either way.
        if (!level.isClientSide && player is ServerPlayer) {
            // If this returns false, nothing opens, yet the hand still swings and success is still
            // returned.
            if (be.behaviour.mayInteractMessage(player)) {
                if (itemInHand.item is ClipboardBlockItem) {
                    be.transferTicketToPlayer(itemInHand, player, hand, hitResult)
                } else {
                    // The only extra data written with the open-menu request is the crate's block
                    // position.
                    player.openMenu(SimpleMenuProvider(be, be.displayName)) { buf -> buf.writeBlockPos(pos) }
                }
            }
            player.swing(hand)
            return ItemInteractionResult.sidedSuccess(level.isClientSide)
        } else {
            player.swing(hand)
            return ItemInteractionResult.sidedSuccess(level.isClientSide)
        }
    }

    companion object {
        /**
         * simpleCodec rebuilds the block from its properties alone, matching the one-argument
         * constructor.
         */
        val CODEC: MapCodec<TicketCrateBlock> = simpleCodec (::TicketCrateBlock)
    }
}
