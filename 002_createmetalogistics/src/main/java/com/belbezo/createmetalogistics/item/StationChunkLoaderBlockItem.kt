/*
 * Configures a connected block item for station chunk loaders: a clicked station block counts as a
 * direct link target, and a clicked chunk loader counts as a second kind of target whose stored
 * offset is read from its block entity. Offset checks go to the block entity's static validator.
 * The inherited linking flow reports its outcomes through displayInteractionMessage. The tooltip
 * adds range details while shift is held, then a line for the stack's link state, then the
 * parent's text.
 */
package com.belbezo.createmetalogistics.item

import com.simibubi.create.content.trains.station.StationBlock
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.block.StationChunkLoaderBlock
import com.belbezo.createmetalogistics.blockentity.ModBlockEntities
import com.belbezo.createmetalogistics.blockentity.StationChunkLoaderBlockEntity
import kotlin.jvm.optionals.getOrNull
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.Vec3i
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState

class StationChunkLoaderBlockItem(block: Block, properties: Properties) : SimpleConnectedBlockItem(block, properties) {
    override fun matchesPrimaryConnectionCriterion(
        level: Level,
        pos: BlockPos,
        blockState: BlockState
    ) = blockState.block is StationBlock

    /**
     * Returns a pair: whether the block is a chunk loader, plus a lookup that reads that loader's
     * stored target offset from its block entity. The lookup gives null when no entity of the
     * loader type is at the position, because getBlockEntity then returns an empty Optional.
     */
    override fun matchesSecondaryConnectionCriterion(
        level: Level,
        pos: BlockPos,
        blockState: BlockState
    ) = (blockState.block is StationChunkLoaderBlock) to 
        { thisLevel: Level, blockPos: BlockPos ->
            thisLevel.getBlockEntity(blockPos, ModBlockEntities.stationChunkLoaderBlockEntityType.get())
                .map { it.targetRelativePos }
                .getOrNull()
        }

    /**
     * Delegates to the block entity's static check, so the item applies that rule rather than its
     * own copy.
     */
    override fun isOffsetValid(
        level: Level,
        blockPos: BlockPos,
        offset: Vec3i
    ) = StationChunkLoaderBlockEntity.isOffsetValid(level, blockPos, offset)

    /**
     * Every message goes to the action bar (the true flag) rather than to chat, as a translation
     * key.
     */
    override fun displayInteractionMessage(player: Player, message: InteractionMessage, context: Any?) {
        when (message) {
            InteractionMessage.LINKED -> player.displayClientMessage(Component.translatable("message.createmetalogistics.station_chunk_loader.use_link"), true)
            InteractionMessage.LINKED_SECONDARY -> player.displayClientMessage(Component.translatable("message.createmetalogistics.station_chunk_loader.use_link_indirect"), true)
            InteractionMessage.NOT_LINKED -> player.displayClientMessage(Component.translatable("message.createmetalogistics.station_chunk_loader.not_linked"), true)
            InteractionMessage.PLACE_LINK_SUCCESS -> player.displayClientMessage(Component.translatable("message.createmetalogistics.station_chunk_loader.place_link_success"), true)
            InteractionMessage.PLACE_LINK_FAILED -> player.displayClientMessage(Component.translatable("message.createmetalogistics.station_chunk_loader.place_link_failed"), true)
            InteractionMessage.PLACE_LINK_FAILED_WRONG_DIMENSION -> player.displayClientMessage(Component.translatable("message.createmetalogistics.station_chunk_loader.place_link_failed_wrong_dimension"), true)
            // Only this case uses context: it must be a Pair of two Ints, which become the
            // translation arguments. Any other shape is logged as a warning and nothing is shown
            // to the player.
            InteractionMessage.PLACE_LINK_FAILED_INVALID_OFFSET -> {
                if (context is Pair<*, *>) {
                    if (context.first is Int && context.second is Int)
                        player.displayClientMessage(Component.translatable("message.createmetalogistics.station_chunk_loader.not_placed", context.first, context.second), true)
                    else LogisticsMod.LOGGER.warn("Invalid context (pair) for displayInteractionMessage: $context")
                } else LogisticsMod.LOGGER.warn("Invalid context for displayInteractionMessage: $context")
            }
        }
    }

    override fun appendHoverText(
        stack: ItemStack,
        context: TooltipContext,
        tooltipComponents: MutableList<Component>,
        tooltipFlag: TooltipFlag
    ) {
        // The extra lines appear only while shift is held; the first one takes maxDistance as its
        // argument.
        if (tooltipFlag.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("block.createmetalogistics.station_chunk_loader.tooltip1", StationChunkLoaderBlockEntity.maxDistance))
            tooltipComponents.add(Component.translatable("block.createmetalogistics.station_chunk_loader.tooltip2"))
        }

        // A null state adds nothing. Any state line is added after the shift lines and before the
        // parent's tooltip text.
        when (getTooltipState(stack, context)) {
            null -> {}
            TooltipMessage.LINKED -> tooltipComponents.add(Component.translatable("block.createmetalogistics.station_chunk_loader.tooltip.linked").withStyle(ChatFormatting.GRAY))
            TooltipMessage.LINKED_OTHER_DIMENSION -> tooltipComponents.add(Component.translatable("block.createmetalogistics.station_chunk_loader.tooltip.linked_dimension").withStyle(ChatFormatting.GRAY))
        }

        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag)
    }
}
