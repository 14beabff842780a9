/*
 * Registers three ticket-reading display sources in Create's display source registry under the
 * createmetalogistics namespace. As each holder is created, it is also offered for smart observer
 * blocks. The BY_BLOCK provider only calls holder.get() when a block is looked up, so the holder
 * does not need to be bound while this object initialises. Lookups must still wait until register
 * has attached the deferred register to the mod event bus and registration has run.
 */
package com.belbezo.createmetalogistics.integration.displaysource

import com.simibubi.create.api.behaviour.display.DisplaySource
import com.simibubi.create.api.registry.CreateBuiltInRegistries
import com.simibubi.create.content.redstone.smartObserver.SmartObserverBlock
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModDisplaySources {
    val DISPLAY_SOURCES: DeferredRegister<DisplaySource> = DeferredRegister.create(CreateBuiltInRegistries.DISPLAY_SOURCE, "createmetalogistics")

    val TICKET_ADDRESS: DeferredHolder<DisplaySource, TicketAddressDisplaySource> = DISPLAY_SOURCES.register("read_ticket_address", ::TicketAddressDisplaySource)
        .also { registerToSmartObserver(it) }

    val TICKET_COUNT_ITEMS: DeferredHolder<DisplaySource, TicketCountItemsDisplaySource> = DISPLAY_SOURCES.register("count_items_in_tickets", ::TicketCountItemsDisplaySource)
        .also { registerToSmartObserver(it) }

    val TICKET_LIST_ITEMS: DeferredHolder<DisplaySource, TicketListItemsDisplaySource> = DISPLAY_SOURCES.register("list_items_in_tickets", ::TicketListItemsDisplaySource)
        .also { registerToSmartObserver(it) }

    private fun registerToSmartObserver(holder: DeferredHolder<DisplaySource, out DisplaySource>) {
        // Only offer the source for smart observer blocks
        DisplaySource.BY_BLOCK.addProvider { block -> if (block is SmartObserverBlock) holder.get() else null }
    }

    /**
     * Pass the mod event bus here during mod construction so that the three entries get
     * registered.
     */
    fun register(eventBus: IEventBus) {
        DISPLAY_SOURCES.register(eventBus)
    }
}
