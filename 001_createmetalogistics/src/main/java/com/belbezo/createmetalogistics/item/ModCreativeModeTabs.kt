/*
 * Registers the mod's creative mode tab through a NeoForge DeferredRegister in the
 * createmetalogistics namespace. The tab is built lazily by a Supplier when the registry fires. It
 * shows the manifest item as its icon and lists six mod blocks. register must be given the mod
 * event bus, or the tab is never added.
 */
package com.belbezo.createmetalogistics.item

import com.belbezo.createmetalogistics.ModBlocks

import java.util.function.Supplier

import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.ItemStack
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModCreativeModeTabs {
    val CREATIVE_MODE_TABS: DeferredRegister<CreativeModeTab> =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "createmetalogistics")

    /**
     * Registered under the id "item_group". The holder resolves only after the register event has
     * run.
     */
    val MY_TAB: DeferredHolder<CreativeModeTab, CreativeModeTab> =
        CREATIVE_MODE_TABS.register(
            "item_group",
            Supplier {
                CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.createmetalogistics")) // The language key for the title of your CreativeModeTab
                    .icon { ItemStack(ModItems.manifestItem.get()) }
                    .displayItems { parameters: CreativeModeTab.ItemDisplayParameters, output: CreativeModeTab.Output ->
                        output.accept(ModBlocks.filterRequesterBlock)
                        // The blocks appear in the tab in the order they are accepted here.
                        output.accept(ModBlocks.stockManifestCompilerBlock)
                        output.accept(ModBlocks.stockManifestReaderBlock)
                        output.accept(ModBlocks.stationChunkLoaderBlock)
                        output.accept(ModBlocks.compilerExpansionModuleBlock)
                        output.accept(ModBlocks.ticketCrateBlock)
                    }
                    .build()
            })

    fun register(eventBus: IEventBus) {
        // Attaching the DeferredRegister to the bus is the only step that queues the tab for
        // registration.
        CREATIVE_MODE_TABS.register(eventBus)
    }
}
