/*
 * Builds an item tooltip from the TicketData stored in the stack's TICKET component. It adds an
 * entry-count line, the package address and, with Alt held, two network id lines, then lists the
 * entries. Holding Shift shows the full address and up to ten entries instead of one.
 */
package com.belbezo.createmetalogistics.item

import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData

import net.minecraft.ChatFormatting
import net.minecraft.network.chat.Component
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag

class TicketItem(
    settings: Properties,
) : Item(settings) {
    override fun appendHoverText(
        stack: ItemStack,
        context: TooltipContext,
        tooltipComponents: MutableList<Component>,
        tooltipFlag: TooltipFlag,
    ) {
        // Without a TICKET component, no ticket lines are added and only the base tooltip remains.
        val pData: TicketData? = stack.get(ModDataComponents.TICKET)
        if (pData != null) {
            val text =
                Component.translatable(
                    "item.createmetalogistics.ticket.tooltip1",
                    pData.list.size,
                )

            tooltipComponents.add(text)

            val displayAddress: String =
                if (tooltipFlag.hasShiftDown()) {
                    pData.packageAddress
                } else {
                    // A 25-character address shows its first 18 characters plus "...", so 21 in
                    // all. Addresses of 18 characters or fewer show unchanged.
                    if (pData.packageAddress.length > 18) {
                        pData.packageAddress.substring(
                            0,
                            18,
                        ) + "..."
                    } else {
                        pData.packageAddress
                    }
                }

            val textAddress = Component.translatable("item.createmetalogistics.ticket.tooltip2", displayAddress)
            tooltipComponents.add(textAddress)

            // With Alt held, the tooltip3 line and then the tooltip4 line are appended, in that
            // order.
            if (tooltipFlag.hasAltDown()) {
                val netIdText = Component.translatable(
                    "item.createmetalogistics.ticket.tooltip3",
                    forTooltipLong(pData.requestNetworkOwnerId)
                )
                tooltipComponents.add(netIdText)
            }

            if (tooltipFlag.hasAltDown()) {
                val netIdText = Component.translatable(
                    "item.createmetalogistics.ticket.tooltip4",
                    forTooltipLong(pData.originNetworkId)
                )
                tooltipComponents.add(netIdText)
            }

            // With 4 entries and no Shift, one entry line is added and then "  ...". With Shift,
            // all 4 show and there is no ellipsis. With 12 entries and Shift, 10 lines show plus
            // the ellipsis.
            val maxItems = if (tooltipFlag.hasShiftDown()) 10 else 1
            
            // --- Itemlisten Hover-Tooltip ---
            for (i in 0..<minOf(maxItems, pData.list.size)) {
                val entry = pData.list[i]
                tooltipComponents.add(Component.literal("  ").append(entry.stack.hoverName).append(" x" + entry.count).withStyle(ChatFormatting.DARK_GRAY))
            }

            if (pData.list.size > maxItems) {
                val moreText = Component.literal("  ...").withStyle(ChatFormatting.DARK_GRAY)
                tooltipComponents.add(moreText)
            }
        }

        // The base item's tooltip lines come after all of the ticket lines.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag)
    }

    override fun isBarVisible(stack: ItemStack): Boolean = super.isBarVisible(stack)
}
