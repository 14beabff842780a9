/*
 * Lets an inventory report its own available items. It acts as its own summary provider, and apply
 * converts the generic summary into Create's InventorySummary before passing it to
 * transferAvailableItems.
 */
package com.belbezo.createmetalogistics.content.ticketcrate

import com.simibubi.create.content.logistics.packager.InventorySummary
import ru.zznty.create_factory_abstractions.api.generic.capability.GenericInventory
import ru.zznty.create_factory_abstractions.api.generic.capability.GenericInventorySummaryProvider
import ru.zznty.create_factory_abstractions.api.generic.key.GenericKeyRegistration
import ru.zznty.create_factory_abstractions.generic.support.GenericInventorySummary

interface InventoryHasCustomAvailableItems : GenericInventorySummaryProvider, GenericInventory {
    fun transferAvailableItems(summary: InventorySummary)

    /**
     * The registration argument is not inspected, so this object is returned for every key type.
     */
    override fun get(registration: GenericKeyRegistration): GenericInventorySummaryProvider? =
        this

    override fun apply(summary: GenericInventorySummary) {
        transferAvailableItems(summary.asSummary())
    }
}
