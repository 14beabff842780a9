/*
 * Supplies a Create display link with one line: the package address of the first ticket the link
 * observes.
 */
package com.belbezo.createmetalogistics.integration.displaysource

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent

/**
 * The address of the first observed ticket.
 */
class TicketAddressDisplaySource : SingleLineDisplaySource() {
    /**
     * With no observed ticket the line is an empty string, so the target shows a blank line.
     */
    override fun provideLine(context: DisplayLinkContext, stats: DisplayTargetStats): MutableComponent =
        Component.literal(context.observedTickets().firstOrNull()?.packageAddress ?: "")

    /**
     * Returning true lets this line carry a label.
     */
    override fun allowsLabeling(context: DisplayLinkContext): Boolean = true
}
