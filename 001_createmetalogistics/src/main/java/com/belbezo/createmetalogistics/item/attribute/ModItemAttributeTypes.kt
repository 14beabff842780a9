/*
 * Registers the mod's three item attribute types in Create's item attribute registry under the
 * createmetalogistics namespace. Each property holds a deferred holder whose supplier returns the
 * same singleton Type object. register(eventBus) must be called with an event bus for these
 * entries to be added to the registry.
 */
package com.belbezo.createmetalogistics.item.attribute

import com.simibubi.create.api.registry.CreateBuiltInRegistries
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType
import java.util.function.Supplier
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModItemAttributeTypes {
    val ITEM_ATTRIBUTE_TYPES: DeferredRegister<ItemAttributeType> = DeferredRegister.create(CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE, "createmetalogistics")

    val ORIGIN_NETWORK = register("origin_network", OriginNetworkAttribute.Type)
    val OWNER_ID = register("network_owner_id", NetworkOwnerAttribute.Type)
    val FORWARDING_ADDRESS = register("forwarding_address", ForwardingAddressAttribute.Type)

    /**
     * Wraps the already built singleton in a supplier, so every resolution of the holder yields
     * that same instance.
     */
    private fun register(id: String, type: ItemAttributeType): DeferredHolder<ItemAttributeType, ItemAttributeType> {
        return ITEM_ATTRIBUTE_TYPES.register(id, Supplier { type })
    }

    fun register(eventBus: IEventBus) = ITEM_ATTRIBUTE_TYPES.register(eventBus)
}
