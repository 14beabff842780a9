/*
 * Places expansion-module blocks and links them to a stock manifest compiler, either by clicking
 * the compiler itself or by clicking a module already linked to one. Most of the placing and
 * linking comes from SimpleConnectedBlockItem. This class supplies the criteria for what counts as
 * a compiler or a linked module. It also supplies the offset check and the player-facing text. Its
 * own useOn step runs first and refuses the click when the target compiler is locked and the
 * player may not interact with it. Otherwise it hands the click to the superclass.
 */
package com.belbezo.createmetalogistics.item

import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.block.CompilerExpansionModuleBlock
import com.belbezo.createmetalogistics.block.StockManifestCompilerBlock
import com.belbezo.createmetalogistics.blockentity.CompilerExpansionModuleBlockEntity
import com.belbezo.createmetalogistics.blockentity.ModBlockEntities
import com.belbezo.createmetalogistics.blockentity.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.getLocked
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
) : SimpleConnectedBlockItem(block, properties) {

    /**
     * The primary target is the compiler block itself, judged only by block class.
     */
    override fun matchesPrimaryConnectionCriterion(
        level: Level,
        pos: BlockPos,
        blockState: BlockState
    ): Boolean = blockState.block is StockManifestCompilerBlock

    /**
     * The flag says the clicked block is an expansion module. The lambda resolves that module's
     * stored offset to its compiler, giving null when no module block entity of the registered
     * type exists there.
     */
    override fun matchesSecondaryConnectionCriterion(
        level: Level,
        pos: BlockPos,
        blockState: BlockState
    ): Pair<Boolean, (Level, BlockPos) -> Vec3i?> = Pair(blockState.block is CompilerExpansionModuleBlock) { thisLevel, blockPos ->
        val be = thisLevel.getBlockEntity(blockPos, ModBlockEntities.compilerExpansionModuleBlockEntityType.get())
        if (be.isEmpty) null else be.get().targetRelativePos
    }

    override fun useOn(context: UseOnContext): InteractionResult {
        val pos = context.clickedPos
        val level = context.level
        val blockState = level.getBlockState(pos)

        // On place connection to block
        if (matchesPrimaryConnectionCriterion(level, pos, blockState)) {
            val be = level.getBlockEntity(pos)
            if (be is StockManifestCompilerBlockEntity && !level.isClientSide) {
                // Comparing to true means a null lock state is treated as unlocked.
                if (getLocked(be.behaviour) == true) {
                    // Without a player nobody can be checked, so the click is consumed as a
                    // success without linking anything.
                    if (context.player == null) return InteractionResult.sidedSuccess(level.isClientSide)
                    // mayInteractMessage decides permission for this player. When it refuses, the
                    // result is still a success so the item does nothing further.
                    if (!be.behaviour.mayInteractMessage(context.player!!)) return InteractionResult.sidedSuccess(
                        level.isClientSide
                    )
                }
            }
        }

        // ON place connection to block via already linked module
        val (matchesSecond, offsetGetter) = matchesSecondaryConnectionCriterion(level, pos, blockState)
        // Clicking a module that is already linked: the lock check is repeated against the
        // compiler that module points to.
        if (matchesSecond) {
            offsetGetter(level, pos)?.let { targetRelativePos ->
                val inferredOffset = pos.offset(targetRelativePos)
                val nextBlockState = level.getBlockState(inferredOffset)
                // The block at the inferred position must still be a compiler. If it is not, no
                // lock check applies and placement continues normally.
                if (matchesPrimaryConnectionCriterion(level, inferredOffset, nextBlockState)) {
                    val be = level.getBlockEntity(inferredOffset)
                    if (be is StockManifestCompilerBlockEntity && !level.isClientSide) {
                        if (getLocked(be.behaviour) == true) {
                            if (context.player == null) return InteractionResult.sidedSuccess(level.isClientSide)
                            if (!be.behaviour.mayInteractMessage(context.player!!)) return InteractionResult.sidedSuccess(
                                level.isClientSide
                            )
                        }
                    }
                }
            }
        }

        // Reached when no lock refused the click. The superclass then performs the actual
        // placement and linking.
        return super.useOn(context)
    }

    /**
     * Distance and offset rules are owned by the module block entity, so item and block share one
     * validation.
     */
    override fun isOffsetValid(
        level: Level,
        blockPos: BlockPos,
        offset: Vec3i
    ): Pair<Boolean, Optional<*>> = CompilerExpansionModuleBlockEntity.isOffsetValid(level, blockPos, offset)

    override fun displayInteractionMessage(
        player: Player,
        message: InteractionMessage,
        context: Any?
    ) {
        // Every message is sent with the overlay flag, so it appears on the action bar rather than
        // in chat.
        when (message) {
            InteractionMessage.LINKED -> actionBar(player, Component.literal("Linked block to this compiler"))
            InteractionMessage.LINKED_SECONDARY -> actionBar(player, Component.literal("Linked block to this block's compiler"))
            InteractionMessage.NOT_LINKED -> actionBar(player, Component.literal("Block not linked"))
            InteractionMessage.PLACE_LINK_SUCCESS -> actionBar(player, Component.literal("Block linked to a compiler"))
            InteractionMessage.PLACE_LINK_FAILED -> actionBar(player, Component.literal("Block not linked to a compiler"))
            InteractionMessage.PLACE_LINK_FAILED_WRONG_DIMENSION -> actionBar(player, Component.literal("Block not linked to a compiler; wrong dimension"))
            // For this message the context is expected to be a Pair of two Ints, used as arguments
            // of the distance translation. Any other context is logged as a warning and the player
            // sees nothing.
            InteractionMessage.PLACE_LINK_FAILED_INVALID_OFFSET -> {
                if (context is Pair<*, *>) {
                    val (v1, v2) = context.let { Pair(it.first, it.second) }
                    if (v1 is Int && v2 is Int) {
                        actionBar(player, Component.translatable("message.createmetalogistics.expansion_module.place_link_failed_distance", v1, v2))
                    } else {
                        LogisticsMod.LOGGER.warn("Invalid context (pair) for displayInteractionMessage: $context")
                    }
                } else {
                    LogisticsMod.LOGGER.warn("Invalid context for displayInteractionMessage: $context")
                }
            }
        }
    }

    private fun actionBarKey(player: Player, key: String) {
        player.displayClientMessage(Component.translatable(key), true)
    }

    private fun actionBar(player: Player, component: Component) {
        player.displayClientMessage(component, true)
    }

    override fun appendHoverText(
        stack: ItemStack,
        context: TooltipContext,
        tooltipComponents: MutableList<Component>,
        tooltipFlag: TooltipFlag
    ) {
        // The detailed description, including the module's maximum link distance, is shown only
        // while Shift is held.
        if (tooltipFlag.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("block.createmetalogistics.expansion_module.tooltip1", CompilerExpansionModuleBlockEntity.maxDistance))
            tooltipComponents.add(Component.translatable("block.createmetalogistics.expansion_module.tooltip2"))
        }
        // Link status comes from the superclass's reading of the stack. A null state adds no line.
        when (getTooltipState(stack, context)) {
            TooltipMessage.LINKED -> {
                tooltipComponents.add(Component.translatable("block.createmetalogistics.expansion_module.tooltip.linked").withStyle(ChatFormatting.GRAY))
            }
            TooltipMessage.LINKED_OTHER_DIMENSION -> {
                tooltipComponents.add(Component.translatable("block.createmetalogistics.expansion_module.tooltip.linked_dimension").withStyle(ChatFormatting.GRAY))
            }
            null -> {}
        }

        // The superclass lines are appended after this item's own lines.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag)
    }
}
