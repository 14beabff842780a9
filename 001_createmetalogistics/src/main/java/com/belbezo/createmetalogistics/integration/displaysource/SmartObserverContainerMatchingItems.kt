/*
 * Reads the tickets in the inventory that a smart observer watches, for use by display sources.
 * observedTickets takes the display link's source block entity and walks its inventory slots
 * through matchingItems, using the observer's own filter. It keeps each stack's TICKET component.
 * accumulate merges BigItemStack counts into Create's CountedItemStackList and returns its top
 * names, up to the limit.
 */
package com.belbezo.createmetalogistics.integration.displaysource

import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext
import com.simibubi.create.content.redstone.smartObserver.SmartObserverBlockEntity
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour
import com.simibubi.create.foundation.item.CountedItemStackList
import java.util.stream.Stream
import kotlin.sequences.sequence
import net.createmod.catnip.data.IntAttached
import net.minecraft.network.chat.MutableComponent
import net.minecraft.world.item.ItemStack
import net.neoforged.neoforge.items.ItemStackHandler

/**
 * The sequence is lazy and yields pairs of slot index and stack, including empty stacks if the
 * filter accepts them. It is empty when the behaviour has no inventory. The filter is crossinline
 * because it is called inside the sequence lambda.
 */
inline fun SmartObserverBlockEntity.matchingItems(crossinline filter: (ItemStack) -> Boolean) = sequence {
    val inventory = getBehaviour(InvManipulationBehaviour.TYPE).inventory ?: return@sequence

    for (i in 0..<inventory.slots) {
        val stack = inventory.getStackInSlot(i)
        if (filter(stack))
            yield(Pair(i, stack))
    }
}

/**
 * The behaviour is fetched each time this property is read, and test is bound to that instance.
 */
val SmartObserverBlockEntity.filter: (ItemStack) -> Boolean
    get() = getBehaviour(FilteringBehaviour.TYPE)::test

/**
 * The ItemStackHandler has zero slots and only serves to build the counting list. Each entry's
 * count is added under its stack.
 */
fun Iterable<BigItemStack>.accumulate(limit: Int): Stream<IntAttached<MutableComponent>> {
    val stacks = CountedItemStackList(ItemStackHandler(0), null)
    this.forEach { stacks.add(it.stack, it.count) }
    return stacks.getTopNames(limit)
}

/**
 * The tickets in the inventory the observer watches that its filter lets through; empty when the
 * source is not a smart observer.
 */
fun DisplayLinkContext.observedTickets(): Sequence<TicketData> {
    val observer = sourceBlockEntity as? SmartObserverBlockEntity ?: return emptySequence()
    // Stacks without a TICKET component are dropped.
    return observer.matchingItems(observer.filter).mapNotNull { it.second.get(ModDataComponents.TICKET) }
}
