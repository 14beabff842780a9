/*
 * Item form of the station chunk loader block, built on SimpleConnectedBlockItem with
 * InteractionMessageContext as its message payload. It accepts two kinds of link target: a Create
 * train station directly, or another chunk loader whose stored relative target is reused. Offset
 * checks go to StationChunkLoaderBlockEntity, so the item and the block entity share one distance
 * rule. The base class's interaction and tooltip states are turned here into translated action-bar
 * messages and tooltip lines.
 */
package com.belbezo.createmetalogistics.content.stations

import com.simibubi.create.content.trains.station.StationBlock
import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.item.SimpleConnectedBlockItem
import java.util.Optional
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.Vec3i
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState

class StationChunkLoaderBlockItem(block: Block, properties: Item.Properties) : SimpleConnectedBlockItem<StationChunkLoaderBlockItem.InteractionMessageContext>(block, properties) {
    /**
     * Payload for the invalid-offset message: the allowed maximum distance and the distance
     * actually tried. Only the PLACE_LINK_FAILED_INVALID_OFFSET branch reads it.
     */
    class InteractionMessageContext(
        val maxDistance: Int,
        val thisDistance: Int
    )

    override fun matchesPrimaryConnectionCriterion(level: Level, pos: BlockPos, blockState: BlockState): Boolean {
        /**
         * Any StationBlock counts as a direct target; level and position are not checked.
         */
        return blockState.block is StationBlock
    }

    override fun matchesSecondaryConnectionCriterion(
        level: Level,
        pos: BlockPos,
        blockState: BlockState
    ): SimpleConnectedBlockItem.ConnectionValidCriterion {
        // A block counts as a secondary target when it is one of the valid blocks registered for
        // the chunk loader's block entity type.
        val blockEntityType = ModBlockEntities.stationChunkLoaderBlockEntityType.get()

        // Another chunk loader links indirectly through the station it targets
        return object : SimpleConnectedBlockItem.ConnectionValidCriterion(blockEntityType.validBlocks.contains(blockState.block)) {
            // Returns the offset stored in the existing chunk loader's block entity. It returns
            // null when no block entity of that type is at pos, so there is no target to inherit.
            override fun getRelativePos(level: Level, pos: BlockPos): Vec3i? {
                val be = level.getBlockEntity(pos, blockEntityType)
                if (be.isEmpty)
                    return null
                return be.get().targetRelativePos
            }
        }
    }

    override fun isOffsetValid(
        level: Level,
        blockPos: BlockPos,
        offset: Vec3i
    ): Pair<Boolean, Optional<InteractionMessageContext>> {
        // The second element of the returned pair carries the distances that the invalid-offset
        // message shows.
        return StationChunkLoaderBlockEntity.isOffsetValid(level, blockPos, offset)
    }

    override fun displayInteractionMessage(
        player: Player,
        message: SimpleConnectedBlockItem.InteractionMessage,
        context: InteractionMessageContext?
    ) {
        when (message) {
            SimpleConnectedBlockItem.InteractionMessage.LINKED -> {
                actionBar(player, "message.createmetalogistics.station_chunk_loader.use_link")
            }
            SimpleConnectedBlockItem.InteractionMessage.LINKED_SECONDARY -> {
                actionBar(player, "message.createmetalogistics.station_chunk_loader.use_link_indirect")
            }
            SimpleConnectedBlockItem.InteractionMessage.NOT_LINKED -> {
                actionBar(player, "message.createmetalogistics.station_chunk_loader.not_linked")
            }
            SimpleConnectedBlockItem.InteractionMessage.PLACE_LINK_SUCCESS -> {
                actionBar(player, "message.createmetalogistics.station_chunk_loader.place_link_success")
            }
            SimpleConnectedBlockItem.InteractionMessage.PLACE_LINK_FAILED -> {
                actionBar(player, "message.createmetalogistics.station_chunk_loader.place_link_failed")
            }
            SimpleConnectedBlockItem.InteractionMessage.PLACE_LINK_FAILED_INVALID_OFFSET -> {
                // With a null context, nothing at all is shown for an invalid offset.
                if (context != null) {
                    // The arguments fill the translation in the order maxDistance, then
                    // thisDistance. For example, a maximum of 64 and a tried distance of 80
                    // produce a message built from 64 and 80.
                    Component.translatable(
                        "message.createmetalogistics.station_chunk_loader.not_placed",
                        context.maxDistance,
                        context.thisDistance
                    ).let { actionBar(player, it) }
                }
            }
            SimpleConnectedBlockItem.InteractionMessage.PLACE_LINK_FAILED_WRONG_DIMENSION -> {
                actionBar(player, "message.createmetalogistics.station_chunk_loader.place_link_failed_wrong_dimension")
            }
        }
    }

    override fun appendHoverText(
        stack: ItemStack,
        context: TooltipContext,
        tooltipComponents: MutableList<Component>,
        tooltipFlag: TooltipFlag
    ) {
        // The detailed lines appear only while shift is held; the first one shows the block
        // entity's maxDistance.
        if (tooltipFlag.hasShiftDown()) {
            tooltipComponents.add(
                Component.translatable(
                    "block.createmetalogistics.station_chunk_loader.tooltip1",
                    StationChunkLoaderBlockEntity.maxDistance
                )
            )
            tooltipComponents.add(
                Component.translatable(
                    "block.createmetalogistics.station_chunk_loader.tooltip2"
                )
            )
        }

        // A null state from the base class adds no link line, which the null branch below handles.
        val displayMessage = getTooltipState(stack, context)

        when (displayMessage) {
            SimpleConnectedBlockItem.TooltipMessage.LINKED -> {
                tooltipComponents.add(
                    Component.translatable(
                        "block.createmetalogistics.station_chunk_loader.tooltip.linked"
                    ).withStyle(ChatFormatting.GRAY)
                )
            }
            SimpleConnectedBlockItem.TooltipMessage.LINKED_OTHER_DIMENSION -> {
                tooltipComponents.add(
                    Component.translatable(
                        "block.createmetalogistics.station_chunk_loader.tooltip.linked_dimension"
                    ).withStyle(ChatFormatting.GRAY)
                )
            }
            null -> {}
        }

        // Called last, so any lines the base class adds come after this item's own lines.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag)
    }

    /**
     * Passing true to displayClientMessage shows the text in the action bar above the hotbar
     * rather than in chat.
     */
    private fun actionBar(player: Player, key: String) {
        player.displayClientMessage(
            Component.translatable(
                key
            ),
            true
        )
    }

    /**
     * Overload for a component that is already built, such as one with format arguments.
     */
    private fun actionBar(player: Player, component: Component) {
        player.displayClientMessage(
            component,
            true
        )
    }
}
