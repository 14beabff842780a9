/*
 * Declares the mod's manifest, ticket and connected data component types in one deferred register
 * under the "createmetalogistics" namespace. Each type is marked persistent with its data class's
 * codec, so the value is saved with the item. The holders are created when the object is first
 * accessed, but the types themselves exist only after register(eventBus) has attached the register
 * to the event bus.
 */
package com.belbezo.createmetalogistics.component

import net.minecraft.core.component.DataComponentType
import net.minecraft.core.registries.Registries
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister
import java.util.function.UnaryOperator

object ModDataComponents {
    val DATA_COMPONENT_TYPES: DeferredRegister.DataComponents =
        DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "createmetalogistics")
    
    val MANIFEST: DeferredHolder<DataComponentType<*>, DataComponentType<ManifestData>> = register(
        "manifest"
    ) { builder: DataComponentType.Builder<ManifestData> ->
        builder.persistent(
            ManifestData.CODEC
        )
    }
    
    val TICKET: DeferredHolder<DataComponentType<*>, DataComponentType<TicketData>> = register(
        "ticket"
    ) { builder: DataComponentType.Builder<TicketData> ->
        builder.persistent(
            TicketData.CODEC
        )
    }
    
    val CONNECTED: DeferredHolder<DataComponentType<*>, DataComponentType<ConnectedData>> = register(
        "connected"
    ) { builder: DataComponentType.Builder<ConnectedData> ->
        builder.persistent(
            ConnectedData.CODEC
        )
    }
    
    /**
     * Wraps the builder setup in a supplier, so each DataComponentType is built only when
     * registration runs, not when it is declared.
     */
    private fun <T : Any> register(
        name: String,
        builderOperator: UnaryOperator<DataComponentType.Builder<T>>
    ): DeferredHolder<DataComponentType<*>, DataComponentType<T>> {
        return DATA_COMPONENT_TYPES.register<DataComponentType<T>>(
            name
        ) { -> builderOperator.apply(DataComponentType.builder<T>()).build() }
    }
    
    /**
     * Hooks the register into the given bus, so the three types above are added when registration
     * fires.
     */
    fun register(eventBus: IEventBus) {
        DATA_COMPONENT_TYPES.register(eventBus)
    }
}
