/*
 * Item that places and links expansion modules to stock manifest compilers, and reports link
 * results to the player. The inherited connected-item logic asks this class whether a clicked
 * block is a compiler (primary) or an existing expansion module whose stored relative position
 * leads to a compiler (secondary). Offset checks are handed to CompilerExpansionModuleBlockEntity,
 * which can return distance details in an InteractionMessageContext. Before deferring to the
 * inherited use logic, a server-side click on a locked compiler, direct or through a module, sends
 * that compiler's interaction message to the player. Tooltips show range help while shift is held,
 * plus the stack's link state.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.item.SimpleConnectedBlockItem
import com.belbezo.createmetalogistics.util.locked
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.Vec3i
import net.minecraft.network.chat.Component
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import java.util.Optional

class ExpansionModuleBlockItem(
    block: Block,
    properties: Item.Properties
) : SimpleConnectedBlockItem<ExpansionModuleBlockItem.InteractionMessageContext>(
    block, properties
) {
    /**
     * A block counts as a direct link target only if it is a StockManifestCompilerBlock; the level
     * and position are not consulted.
     */
    override fun matchesPrimaryConnectionCriterion(level: Level, pos: BlockPos, blockState: BlockState): Boolean {
        return blockState.block is StockManifestCompilerBlock
    }

    override fun matchesSecondaryConnectionCriterion(
        level: Level,
        pos: BlockPos,
        blockState: BlockState
    ): ConnectionValidCriterion {
        // A block qualifies as a secondary target when it is one of the expansion module block
        // entity type's valid blocks; its link target is then read lazily from the block entity.
        val blockEntityType = ModBlockEntities.compilerExpansionModuleBlockEntityType.get()
        return object : ConnectionValidCriterion(blockEntityType.validBlocks.contains(blockState.block)) {
            override fun getRelativePos(level: Level, pos: BlockPos): Vec3i? {
                val be = level.getBlockEntity(pos, blockEntityType)
                // A missing or mismatched block entity gives null, so callers treat the module as
                // having no target.
                if (be.isEmpty) return null
                return be.get().targetRelativePos
            }
        }
    }

    /**
     * Lock warnings are sent only on the server, and the click still falls through to super.useOn,
     * so a warning does not by itself stop the use.
     */
    override fun useOn(context: UseOnContext): InteractionResult {
        val pos = context.clickedPos
        val level = context.level
        val blockState = level.getBlockState(pos)
        // Tell the player when the clicked compiler is locked
        if (matchesPrimaryConnectionCriterion(level, pos, blockState)) {
            val be = level.getBlockEntity(pos)
            if (be is StockManifestCompilerBlockEntity && !level.isClientSide) {
                if (be.behaviour.locked == true) {
                    // Without a player nobody can receive the message; because this branch runs
                    // only on the server, sidedSuccess(false) is returned and the inherited logic
                    // is skipped.
                    if (context.player == null) return InteractionResult.sidedSuccess(level.isClientSide)
                    be.behaviour.mayInteractMessage(context.player)
                }
            }
        }
        // Same check for the compiler that a clicked expansion module points to
        val secondary = matchesSecondaryConnectionCriterion(level, pos, blockState)
        if (secondary.canConnect) {
            secondary.getRelativePos(level, pos)?.let { targetRelativePos ->
                val inferredOffset = pos.offset(targetRelativePos)
                val nextBlockState = level.getBlockState(inferredOffset)
                if (matchesPrimaryConnectionCriterion(level, inferredOffset, nextBlockState)) {
                    val be = level.getBlockEntity(inferredOffset)
                    if (be is StockManifestCompilerBlockEntity && !level.isClientSide) {
                        if (be.behaviour.locked == true) {
                            if (context.player == null) return InteractionResult.sidedSuccess(level.isClientSide)
                            be.behaviour.mayInteractMessage(context.player)
                        }
                    }
                }
            }
        }
        return super.useOn(context)
    }


    override fun isOffsetValid(
        level: Level,
        blockPos: BlockPos,
        offset: Vec3i
    ): Pair<Boolean, Optional<InteractionMessageContext>> {
        // Validation is delegated so that placing and linking share one range rule; the Optional
        // carries distance details for the failure message.
        return CompilerExpansionModuleBlockEntity.isOffsetValid(level, blockPos, offset)
    }

    /**
     * Each message is shown on the action bar (displayClientMessage with true) rather than in
     * chat.
     */
    override fun displayInteractionMessage(
        player: Player,
        message: InteractionMessage,
        context: InteractionMessageContext?
    ) {
        when (message) {
            InteractionMessage.LINKED -> {
                showActionBar(player, "message.createmetalogistics.expansion_module.use_link")
            }

            InteractionMessage.LINKED_SECONDARY -> {
                showActionBar(player, "message.createmetalogistics.expansion_module.use_link_indirect")
            }

            InteractionMessage.NOT_LINKED -> {
                showActionBar(player, "message.createmetalogistics.expansion_module.not_linked")
            }

            InteractionMessage.PLACE_LINK_SUCCESS -> {
                showActionBar(player, "message.createmetalogistics.expansion_module.place_link_success")
            }

            InteractionMessage.PLACE_LINK_FAILED -> {
                showActionBar(player, "message.createmetalogistics.expansion_module.place_link_failed")
            }

            InteractionMessage.PLACE_LINK_FAILED_WRONG_DIMENSION -> {
                showActionBar(
                    player,
                    "message.createmetalogistics.expansion_module.place_link_failed_wrong_dimension"
                )
            }

            InteractionMessage.PLACE_LINK_FAILED_INVALID_OFFSET -> {
                // The distance message needs both numbers, so nothing is shown when no context is
                // supplied; with maxDistance 16 and thisDistance 20 the translation gets 16 and 20
                // as its arguments.
                context?.let {
                    val component = Component.translatable(
                        "message.createmetalogistics.expansion_module.place_link_failed_distance",
                        context.maxDistance,
                        context.thisDistance
                    )
                    showActionBarComponent(player, component)
                }
            }
        }
    }

    private fun showActionBar(player: Player, key: String) {
        player.displayClientMessage(Component.translatable(key), true)
    }

    private fun showActionBarComponent(player: Player, component: Component) {
        player.displayClientMessage(component, true)
    }

    override fun appendHoverText(
        stack: ItemStack,
        context: TooltipContext,
        tooltipComponents: MutableList<Component>,
        tooltipFlag: TooltipFlag
    ) {
        // Range help appears only while shift is held, and its first line takes the module's
        // maximum link distance as an argument.
        if (tooltipFlag.hasShiftDown()) {
            tooltipComponents.add(
                Component.translatable(
                    "block.createmetalogistics.expansion_module.tooltip1",
                    CompilerExpansionModuleBlockEntity.maxDistance
                )
            )
            tooltipComponents.add(Component.translatable("block.createmetalogistics.expansion_module.tooltip2"))
        }
        // The link state is derived from the stack itself; null means it holds no link and adds no
        // line.
        val displayMessage = getTooltipState(stack, context)
        when (displayMessage) {
            TooltipMessage.LINKED -> {
                tooltipComponents.add(
                    Component.translatable("block.createmetalogistics.expansion_module.tooltip.linked")
                        .withStyle(ChatFormatting.GRAY)
                )
            }

            TooltipMessage.LINKED_OTHER_DIMENSION -> {
                tooltipComponents.add(
                    Component.translatable("block.createmetalogistics.expansion_module.tooltip.linked_dimension")
                        .withStyle(ChatFormatting.GRAY)
                )
            }

            null -> {}
        }

        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag)
    }

    /**
     * Holds the allowed and actual distance for an offset that failed validation.
     */
    class InteractionMessageContext(val maxDistance: Int, val thisDistance: Int)
}
