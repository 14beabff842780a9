/*
 * Registers the mod's items in a second deferred register under the same namespace: two plain
 * items, ticket and manifest, and one block item for each block in ModBlocks, under that block's
 * id. Each block item's supplier calls get() on the block's handle. Blocks have to be registered
 * before these suppliers run, which NeoForge's order of registries, with blocks before items,
 * provides. register has to be called with the mod bus, as for ModBlocks, or none of these items
 * exist.
 */
package com.belbezo.createmetalogistics.item

import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.compiler.ExpansionModuleBlockItem
import com.belbezo.createmetalogistics.content.stations.StationChunkLoaderBlockItem
import com.belbezo.createmetalogistics.content.ticketcrate.TicketCrateBlockItem
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem

import net.minecraft.world.item.Item
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredItem
import net.neoforged.neoforge.registries.DeferredRegister

/**
 * Every block has its item under the block's id; the compiler's and the reader's are tuned to a
 * network like Create's stock links.
 */
object ModItems {
    /**
     * All eight items share this register, so each id gets the createmetalogistics namespace.
     */
    val ITEMS: DeferredRegister.Items = DeferredRegister.createItems("createmetalogistics")

    val ticketItem: DeferredItem<TicketItem> = ITEMS.register("ticket") { -> TicketItem(Item.Properties()) }

    val manifestItem: DeferredItem<ManifestItem> = ITEMS.register("manifest") { -> ManifestItem(Item.Properties()) }

    /**
     * The compiler and the reader use Create's LogisticallyLinkedBlockItem rather than a block
     * item type of this mod.
     */
    val stockManifestCompilerBlockItem: DeferredItem<LogisticallyLinkedBlockItem> = ITEMS.register("stock_manifest_compiler") { ->
        LogisticallyLinkedBlockItem(ModBlocks.stockManifestCompilerBlock.get(), Item.Properties())
    }

    val stockManifestReaderBlockItem: DeferredItem<LogisticallyLinkedBlockItem> = ITEMS.register("stock_manifest_reader") { ->
        LogisticallyLinkedBlockItem(ModBlocks.stockManifestReaderBlock.get(), Item.Properties())
    }

    val ticketCrateBlockItem: DeferredItem<TicketCrateBlockItem> = ITEMS.register("ticket_crate") { ->
        TicketCrateBlockItem(ModBlocks.ticketCrateBlock.get(), Item.Properties())
    }

    val filterRequesterBlockItem: DeferredItem<FilterRequesterBlockItem> = ITEMS.register("filter_requester") { ->
        FilterRequesterBlockItem(ModBlocks.filterRequesterBlock.get(), Item.Properties())
    }

    val stationChunkLoaderBlockItem: DeferredItem<StationChunkLoaderBlockItem> = ITEMS.register("station_chunk_loader") { ->
        StationChunkLoaderBlockItem(ModBlocks.stationChunkLoaderBlock.get(), Item.Properties())
    }

    /**
     * The id expansion_module matches the block's id. StartTest checks that every block id also
     * names a BlockItem holding that block.
     */
    val expansionModuleBlockItem: DeferredItem<ExpansionModuleBlockItem> = ITEMS.register("expansion_module") { ->
        ExpansionModuleBlockItem(ModBlocks.compilerExpansionModuleBlock.get(), Item.Properties())
    }

    fun register(eventBus: IEventBus) {
        // Without this call the handles above are never filled.
        ITEMS.register(eventBus)
    }
}
