/*
 * Gives a display link one numeric line: the total item count over every entry of every observed
 * ticket.
 */
package com.belbezo.createmetalogistics.integration.displaysource

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext
import com.simibubi.create.content.redstone.displayLink.source.NumericSingleLineDisplaySource
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent

/**
 * The number of items the observed tickets list, all entries together.
 */
class TicketCountItemsDisplaySource : NumericSingleLineDisplaySource() {
    /**
     * Two nested sums: tickets listing counts [3, 5] and [10] give 18, and no tickets give "0".
     */
    override fun provideLine(context: DisplayLinkContext, stats: DisplayTargetStats): MutableComponent =
        Component.literal(context.observedTickets().sumOf { ticket -> ticket.list.sumOf { it.count } }.toString())

    /**
     * Returning true lets the number carry a label.
     */
    override fun allowsLabeling(context: DisplayLinkContext): Boolean = true
}
