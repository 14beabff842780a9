/*
 * Gives a display link a list of item entries gathered from the observed tickets' lists.
 */
package com.belbezo.createmetalogistics.integration.displaysource

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext
import com.simibubi.create.content.redstone.displayLink.source.ValueListDisplaySource
import net.createmod.catnip.data.IntAttached
import net.minecraft.network.chat.MutableComponent
import java.util.stream.Stream

/**
 * One line per item the observed tickets list, the largest counts first.
 */
class TicketListItemsDisplaySource : ValueListDisplaySource() {
    /**
     * The entries of all tickets are flattened into one sequence and handed to accumulate together
     * with maxRows.
     */
    override fun provideEntries(context: DisplayLinkContext, maxRows: Int): Stream<IntAttached<MutableComponent>> =
        context.observedTickets().flatMap { it.list }.asIterable().accumulate(maxRows)

    /**
     * With false, the count does not lead each line.
     */
    override fun valueFirst(): Boolean = false
}
