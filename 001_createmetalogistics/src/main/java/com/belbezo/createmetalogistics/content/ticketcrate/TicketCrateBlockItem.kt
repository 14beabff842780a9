/*
 * Block item for the ticket crate that keeps the logistically linked item behaviour and, while
 * Shift is held, puts three translated tooltip lines ahead of whatever the parent class adds.
 */
package com.belbezo.createmetalogistics.content.ticketcrate

import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import net.minecraft.network.chat.Component
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag

class TicketCrateBlockItem(block: TicketCrateBlock, properties: Properties): LogisticallyLinkedBlockItem(block, properties) {
    override fun appendHoverText(
        stack: ItemStack,
        tooltipContext: TooltipContext,
        tooltipComponents: MutableList<Component>,
        tooltipFlag: TooltipFlag
    ) {
        // These lines go in before super is called, so they appear above the parent's own tooltip
        // lines.
        if (tooltipFlag.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("block.createmetalogistics.ticket_crate.tooltip1"))
            tooltipComponents.add(Component.translatable("block.createmetalogistics.ticket_crate.tooltip2"))
            tooltipComponents.add(Component.translatable("block.createmetalogistics.ticket_crate.tooltip3"))
        }

        super.appendHoverText(stack, tooltipContext, tooltipComponents, tooltipFlag)
    }
}
