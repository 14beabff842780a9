package com.belbezo.createmetalogistics.item

import com.belbezo.createmetalogistics.component.ConnectedData
import com.belbezo.createmetalogistics.component.IConnectedData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.util.EncoderContext

import java.util.Optional

import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.Vec3i
import net.minecraft.core.component.DataComponents
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceKey
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.component.CustomData
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState

/**
 * BlockItem that remembers a linked block and its dimension in the CONNECTED component. On
 * placement it writes the offset to that block into BLOCK_ENTITY_DATA. MessageCtx is the extra
 * payload [isOffsetValid] can hand to [displayInteractionMessage].
 */
abstract class SimpleConnectedBlockItem<MessageCtx>(
    block: Block,
    properties: Properties
) : BlockItem(block, properties) {
    enum class InteractionMessage {
        LINKED,
        LINKED_SECONDARY,
        NOT_LINKED,
        PLACE_LINK_SUCCESS,
        PLACE_LINK_FAILED,
        PLACE_LINK_FAILED_WRONG_DIMENSION,
        PLACE_LINK_FAILED_INVALID_OFFSET;
    }

    enum class TooltipMessage {
        LINKED,
        LINKED_OTHER_DIMENSION;
    }

    /**
     * Represents a criterion for determining whether a [BlockPos] in a [Level]
     * should be considered a valid connection. Supports both normal and relative
     * position checks based on the criterion's evaluation.
     *
     * @property canConnect Indicates whether the criterion allows a valid connection.
     */
    abstract class ConnectionValidCriterion(val canConnect: Boolean) {
        /**
         * Executes the given criterion to determine relative positions.
         *
         * @return A relative position [Vec3i], or null if one could not be resolved.
         */
        abstract fun getRelativePos(level: Level, pos: BlockPos): Vec3i?
    }

    abstract fun matchesPrimaryConnectionCriterion(level: Level, pos: BlockPos, blockState: BlockState): Boolean

    /**
     * A secondary criterion that allows the block to connect indirectly under a condition.
     */
    abstract fun matchesSecondaryConnectionCriterion(level: Level, pos: BlockPos, blockState: BlockState): ConnectionValidCriterion

    /**
     * Creates a [ConnectionValidCriterion] that determines valid indirect connections between a block and a block entity
     * of the specified [blockEntityType]. The [blockState] is validated to determine whether its block is part of the
     * [blockEntityType]'s valid blocks. If valid, this criterion provides a relative position calculation
     * through the given [relativePos] function.
     *
     * @param blockEntityType The type of the block entity that represents the target of the connection.
     * @param level The level in which the connection is being evaluated.
     * @param pos The position of the block to evaluate.
     * @param blockState The block state at the given position to validate against the block entity type.
     * @param relativePos A function to calculate the relative position of the block entity relative to the block.
     * @return A [ConnectionValidCriterion] instance that defines the validity of the connection and calculates
     *         the relative position if valid.
     */
    protected fun <BE: BlockEntity> connectIndirect(
        blockEntityType: BlockEntityType<BE>,
        level: Level, pos: BlockPos, blockState: BlockState,
        relativePos: (BE) -> Vec3i?
    ) = object : ConnectionValidCriterion(blockState.block in blockEntityType.validBlocks) {
        // Yields null when there is no block entity of blockEntityType at pos, or when relativePos
        // itself returns null.
        override fun getRelativePos(level: Level, pos: BlockPos): Vec3i? = level.getBlockEntity(pos, blockEntityType)
            .map { relativePos(it) }
            .orElse(null)
    }

    /**
     * Checks if the given offset from the current position is valid for a linked block.
     *
     * @param level The level in which the block exists.
     * @param blockPos The base position to offset from.
     * @param offset The offset vector to check for validity.
     * @return If used in a place item context, returns a message to send when the blockPos does not fall in the valid position.
     * Only called by [place].
     */
    abstract fun isOffsetValid(level: Level, blockPos: BlockPos, offset: Vec3i): Pair<Boolean, Optional<MessageCtx>>

    /**
     * Creates custom data to be stored in the block item's NBT data.
     *
     * @param itemStack The item stack for which data is created.
     * @param offset The offset vector to link to.
     * @param registries The provider for serialization registries.
     * @return The generated [CustomData] object.
     */
    open fun createCustomData(itemStack: ItemStack, offset: Vec3i, registries: HolderLookup.Provider): CustomData {
        val tag = CompoundTag()
        val ctx = with(EncoderContext) { registries.nbtCtx() }

        // The stored value is relative to the placed block, not absolute. Linked (10,64,5) and
        // placed at (8,64,5) stores (2,0,0).
        ctx.store(tag, "TargetPos", Vec3i.CODEC, offset)
        return CustomData.of(tag);
    }

    /**
     * Clears custom data from the block item's NBT data.
     *
     * @param itemStack The item stack from which data is being cleared.
     * @param registries The provider for serialization registries.
     */
    open fun clearCustomData(itemStack: ItemStack, registries: HolderLookup.Provider) {
        // Drops the whole BLOCK_ENTITY_DATA component, not only the TargetPos entry.
        itemStack.set(DataComponents.BLOCK_ENTITY_DATA, null)
    }

    /**
     * Displays a message to the player based on the interaction state.
     * @param context Any context object that may be passed to the display function.
     */
    abstract fun displayInteractionMessage(player: Player, message: InteractionMessage, context: MessageCtx? = null)

    /**
     * Sends an interaction message to the player if the player is not null.
     *
     * @param player The player to whom the message is sent, or null.
     * @param message The [InteractionMessage] to send.
     */
    protected fun send(player: Player?, message: InteractionMessage) {
        // With no player, such as placement not driven by a player, nothing is shown.
        player?.let {
            displayInteractionMessage(it, message)
        }
    }

    /**
     * Links an item stack to a specific block position and dimension.
     *
     * @param stack The [ItemStack] to be linked.
     * @param level The level where the item is being linked.
     * @param pos The block position to link the item to.
     * @param dimension The dimension where the item is being linked.
     */
    open fun linkItem(stack: ItemStack, level: Level, pos: BlockPos, dimension: ResourceKey<Level>) {
        stack.set(ModDataComponents.CONNECTED, ConnectedData(pos, dimension))
    }

    /**
     * Unlinks a linked block position from an item stack.
     * @param stack The [ItemStack] to unlink.
     */
    open fun unlinkItem(stack: ItemStack) {
        stack.set(ModDataComponents.CONNECTED, null)
    }

    /**
     * Retrieves the linked block position of a given item stack.
     *
     * @param stack The [ItemStack] to retrieve the link from.
     * @return The [IConnectedData] object containing the linked block and dimension, or null if not linked.
     */
    open fun getItemLink(stack: ItemStack): IConnectedData? = stack.get(ModDataComponents.CONNECTED)

    /**
     * Determines the tooltip state for a linked item based on the context dimension.
     *
     * @param stack The [ItemStack] to check.
     * @param context The tooltip context.
     * @return A [TooltipMessage] indicating the state, or null if not linked.
     */
    open fun getTooltipState(stack: ItemStack, context: TooltipContext): TooltipMessage? {
        val level = context.level()
        return stack.get(ModDataComponents.CONNECTED)?.let {
            // A null level never equals a dimension, so it reports LINKED_OTHER_DIMENSION.
            if (level?.dimension() == it.dimension) TooltipMessage.LINKED
            else TooltipMessage.LINKED_OTHER_DIMENSION
        }
    }

    /**
     * Handles block interaction when the item is used on a block.
     *
     * @param context The context of the item usage.
     * @return The [InteractionResult] representing the outcome.
     */
    override fun useOn(context: UseOnContext): InteractionResult {
        val pos = context.clickedPos
        val level = context.level
        val blockState = level.getBlockState(pos)

        // The primary criterion is checked first, so a block matching both criteria links
        // directly.
        if (matchesPrimaryConnectionCriterion(level, pos, blockState)) {
            linkItem(context.itemInHand, level, pos, level.dimension())
            return InteractionResult.sidedSuccess(level.isClientSide).also {
                send(context.player, InteractionMessage.LINKED)
            }
        }
        val details = matchesSecondaryConnectionCriterion(level, pos, blockState)
        if (details.canConnect) {
            // The secondary block only points elsewhere. The link is made to the inferred
            // position, and only if that block passes the primary criterion, so a stored link
            // always targets a primary-matching block.
            val targetRel = details.getRelativePos(level, pos)
            var allow = false
            if (targetRel != null) {
                val inferredPos = pos.offset(targetRel)
                val nextBlockState = level.getBlockState(inferredPos)
                if (matchesPrimaryConnectionCriterion(level, inferredPos, nextBlockState)) {
                    linkItem(context.itemInHand, level, inferredPos, level.dimension())
                    allow = true
                }
            }
            // LINKED_SECONDARY is sent on both sides, while NOT_LINKED is sent only on the server.
            if (allow) send(context.player, InteractionMessage.LINKED_SECONDARY)
            else if (!level.isClientSide) send(context.player, InteractionMessage.NOT_LINKED)
            // Success is returned even when nothing was linked, so clicking a secondary block
            // never falls through to placing the item.
            return InteractionResult.sidedSuccess(level.isClientSide)
        }

        // Neither criterion matched, so ordinary block placement proceeds.
        return super.useOn(context)
    }

    /**
     * Handles placing block logic, including custom linking of block entities.
     *
     * @param context The placement context.
     * @return The [InteractionResult] representing the outcome.
     */
    override fun place(context: BlockPlaceContext): InteractionResult {
        val connectedData = getItemLink(context.itemInHand)
        val originalItem = context.itemInHand.item

        // if not linked to a position, just place the component.
        if (connectedData == null) {
            // An unlinked item still places normally and reports PLACE_LINK_FAILED.
            return super.place(context).also {
                send(context.player, InteractionMessage.PLACE_LINK_FAILED)
            }
        }

        // if we're not in the same dimension as the link dimension, let's place and reset.
        if (connectedData.dimension != context.level.dimension()) {
            // The link is cleared before placing, so the rest of the stack no longer carries a
            // link from another dimension.
            unlinkItem(context.itemInHand)
            return super.place(context).also {
                send(context.player, InteractionMessage.PLACE_LINK_FAILED_WRONG_DIMENSION)
            }
        }

        // Offset from the placed block to the linked one: linked pos minus clicked pos.
        val offset = connectedData.blockPos.subtract(context.clickedPos)
        val (valid, msg) = isOffsetValid(context.level, context.clickedPos, offset)

        // if the offset is not valid, we cannot link, so we just place.
        if (!valid) {
            // The block is still placed. The failure message appears only when isOffsetValid
            // supplied a context.
            return super.place(context).also {
                if (msg.isPresent) {
                    context.player?.let { player -> displayInteractionMessage(player, InteractionMessage.PLACE_LINK_FAILED_INVALID_OFFSET, msg.get()) }
                }
            }
        }

        // This must be set before super.place, because BlockItem applies BLOCK_ENTITY_DATA to the
        // new block entity during placement.
        context.itemInHand.set(DataComponents.BLOCK_ENTITY_DATA, createCustomData(context.itemInHand, offset, context.level.registryAccess()))

        return super.place(context).also {
            // When the stack no longer holds this item, for example because the last one was used
            // up and the stack is empty, neither the clearing nor the success message runs.
            if (!context.itemInHand.`is`(originalItem)) return@also

            // Removes the offset so it is not reused by the remaining items in the stack. The
            // CONNECTED link stays, so the next placement computes a fresh offset.
            clearCustomData(context.itemInHand, context.level.registryAccess())
            if (it.consumesAction()) send(context.player, InteractionMessage.PLACE_LINK_SUCCESS)
        }
    }

    /**
     * Handles using the item, including clearing linked block positions when shift-clicking.
     *
     * @param level The level.
     * @param player The player interacting with the item.
     * @param usedHand The hand the player used.
     * @return The [InteractionResultHolder] containing the item and result type.
     */
    override fun use(level: Level, player: Player, usedHand: InteractionHand): InteractionResultHolder<ItemStack> = player.getItemInHand(usedHand).also { stack ->
        if (player.isShiftKeyDown && stack.has(ModDataComponents.CONNECTED)) {
            // This return leaves use() from inside the inline also block. Only a sneaking use on a
            // linked stack clears the link. Every other use passes.
            stack.set(ModDataComponents.CONNECTED, null)
            // true shows the text on the action bar instead of in chat.
            player.displayClientMessage(Component.translatable("message.createmetalogistics.block.clear"), true)
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide)
        }
    }.let { InteractionResultHolder.pass(it) }

}
