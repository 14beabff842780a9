/*
 * A directional block whose state holds a horizontal axis and a powered flag, with request
 * behaviour left to FilterRequesterBlockEntity. Placement takes the axis from the player's facing
 * and the powered flag from the current neighbour signal. On the server, neighborChanged rewrites
 * the flag and then tells the block entity, so it sees the new state. Comparators read the block
 * entity's last request result. Right-clicking opens the block entity's menu unless the player
 * holds a logistically linked block item or a wrench.
 */
package com.belbezo.createmetalogistics.content.filterrequester

import com.mojang.serialization.MapCodec
import com.simibubi.create.content.equipment.wrench.IWrenchable
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import com.simibubi.create.content.logistics.redstoneRequester.RedstoneRequesterBlock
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
import net.minecraft.world.level.Level
import net.minecraft.world.level.SignalGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.Rotation
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.EnumProperty
import net.minecraft.world.level.pathfinder.PathComputationType
import net.minecraft.world.phys.BlockHitResult
import net.neoforged.neoforge.common.Tags

class FilterRequesterBlock(properties: BlockBehaviour.Properties) : DirectionalBlock(properties), IBE<FilterRequesterBlockEntity>,
    IWrenchable {
    companion object {
        val POWERED: BooleanProperty = BlockStateProperties.POWERED
        val AXIS: EnumProperty<Direction.Axis> = BlockStateProperties.HORIZONTAL_AXIS
        val CODEC: MapCodec<FilterRequesterBlock> = simpleCodec { FilterRequesterBlock(it) }
    }

    init {
        // New states start on the X axis and unpowered; placement overrides both.
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X).setValue(POWERED, false))
    }

    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.add(AXIS, POWERED)
    }

    override fun codec(): MapCodec<out DirectionalBlock> = CODEC

    /**
     * Mobs never plan paths through this block, whatever its state.
     */
    override fun isPathfindable(state: BlockState, pathComputationType: PathComputationType): Boolean = false

    /**
     * The stored axis is turned into its positive direction, rotated, and turned back into an
     * axis. For example, X gives EAST, a clockwise quarter turn gives SOUTH, and the result is Z.
     * A half turn keeps X.
     */
    override fun rotate(pState: BlockState, pRotation: Rotation): BlockState {
        return pState.setValue(
            AXIS,
            pRotation.rotate(Direction.get(Direction.AxisDirection.POSITIVE, pState.getValue(AXIS))).axis
        )
    }

    override fun getBlockEntityClass(): Class<FilterRequesterBlockEntity> {
        return FilterRequesterBlockEntity::class.java
    }

    override fun getBlockEntityType(): BlockEntityType<out FilterRequesterBlockEntity> {
        return ModBlockEntities.filterRequesterBlockEntityType.get()
    }

    /**
     * If super returns null, the safe calls pass null on and placement is refused. A player facing
     * north yields the Z axis.
     */
    override fun getStateForPlacement(pContext: BlockPlaceContext): BlockState? {
        return super.getStateForPlacement(pContext)?.setValue(AXIS, pContext.horizontalDirection.axis)
            ?.setValue(POWERED, pContext.level.hasNeighborSignal(pContext.clickedPos))
    }

    override fun shouldCheckWeakPower(
        state: BlockState,
        level: SignalGetter,
        pos: BlockPos,
        side: Direction
    ): Boolean {
        // Returning false keeps the level from treating this block as a conductor of weak redstone
        // power to its neighbours.
        return false
    }

    override fun hasAnalogOutputSignal(pState: BlockState): Boolean {
        return true
    }

    // Comparators read full strength only when the last request went through
    override fun getAnalogOutputSignal(pBlockState: BlockState, pLevel: Level, pPos: BlockPos): Int {
        // Without a block entity the output is 0, so any state other than a successful last
        // request reads as 0.
        val blockEntity = getBlockEntity(pLevel, pPos) ?: return 0
        return if (blockEntity.lastRequestSucceeded) 15 else 0
    }

    override fun neighborChanged(
        pState: BlockState,
        pLevel: Level,
        pPos: BlockPos,
        pNeighborBlock: Block,
        pNeighborPos: BlockPos,
        pMovedByPiston: Boolean
    ) {
        // State changes and request handling happen only on the server.
        if (pLevel.isClientSide) return
        // The flag is rewritten on every neighbour change, even when it stays the same. It is set
        // before the block entity is notified, so onRedstonePowerChanged reads the updated power.
        pLevel.setBlockAndUpdate(
            pPos, pState.setValue(
                RedstoneRequesterBlock.POWERED, pLevel.hasNeighborSignal(
                    pPos
                )
            )
        )
        withBlockEntityDo(pLevel, pPos, FilterRequesterBlockEntity::onRedstonePowerChanged)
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
        // Linked block items and wrenches skip the menu, so their own use or wrench handling can
        // run.
        if (itemInHand.item is LogisticallyLinkedBlockItem) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        if (itemInHand.`is`(Tags.Items.TOOLS_WRENCH)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        val be = getBlockEntity(level, pos)
        if (be != null) {
            // The menu opens only if behaviour.mayInteractMessage allows this player. The position
            // is written to the menu buffer so the client can find the same block entity. The hand
            // swings either way.
            if (!level.isClientSide && player is ServerPlayer) {
                if (be.behaviour.mayInteractMessage(player)) {
                    player.openMenu(SimpleMenuProvider(be, be.displayName)) { it.writeBlockPos(pos) }
                }
                player.swing(hand)
                return ItemInteractionResult.sidedSuccess(level.isClientSide)
            }
            // This branch serves the client and any non-ServerPlayer on the server. sidedSuccess
            // tells the two sides apart by level.isClientSide.
            player.swing(hand)
            return ItemInteractionResult.sidedSuccess(level.isClientSide)
        }
        // With no block entity at this position, default handling applies.
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult)
    }
}
