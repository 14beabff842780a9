/*
 * Registers the mod's six blocks in one deferred register and attaches that register to the mod
 * event bus. Each entry's lambda is a supplier, so the block is built only when registration runs,
 * with default block properties. The returned DeferredBlock handles are how the rest of the mod,
 * such as ModItems, reaches each block afterwards.
 */
package com.belbezo.createmetalogistics

import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlock
import com.belbezo.createmetalogistics.content.compiler.StockManifestCompilerBlock
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterBlock
import com.belbezo.createmetalogistics.content.reader.StockManifestReaderBlock
import com.belbezo.createmetalogistics.content.stations.StationChunkLoaderBlock
import com.belbezo.createmetalogistics.content.ticketcrate.TicketCrateBlock

import net.minecraft.world.level.block.state.BlockBehaviour
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredBlock
import net.neoforged.neoforge.registries.DeferredRegister

/**
 * The ids are also the block models' names (see ModBlockStateProvider).
 */
object ModBlocks {
    /**
     * The namespace is put in front of each id below, e.g. "stock_manifest_compiler" becomes
     * createmetalogistics:stock_manifest_compiler.
     */
    val BLOCKS: DeferredRegister.Blocks = DeferredRegister.createBlocks("createmetalogistics")

    /**
     * No block exists until registration runs, so get() on these handles has nothing to return
     * before then.
     */
    val stockManifestCompilerBlock: DeferredBlock<StockManifestCompilerBlock> =
        BLOCKS.register("stock_manifest_compiler") { -> StockManifestCompilerBlock(BlockBehaviour.Properties.of()) }

    val stockManifestReaderBlock: DeferredBlock<StockManifestReaderBlock> =
        BLOCKS.register("stock_manifest_reader") { -> StockManifestReaderBlock(BlockBehaviour.Properties.of()) }

    val stationChunkLoaderBlock: DeferredBlock<StationChunkLoaderBlock> =
        BLOCKS.register("station_chunk_loader") { -> StationChunkLoaderBlock(BlockBehaviour.Properties.of()) }

    /**
     * The id is expansion_module, not the property's name; ModItems registers this block's item
     * under the same id.
     */
    val compilerExpansionModuleBlock: DeferredBlock<CompilerExpansionModuleBlock> =
        BLOCKS.register("expansion_module") { -> CompilerExpansionModuleBlock(BlockBehaviour.Properties.of()) }

    val ticketCrateBlock: DeferredBlock<TicketCrateBlock> =
        BLOCKS.register("ticket_crate") { -> TicketCrateBlock(BlockBehaviour.Properties.of()) }

    val filterRequesterBlock: DeferredBlock<FilterRequesterBlock> =
        BLOCKS.register("filter_requester") { -> FilterRequesterBlock(BlockBehaviour.Properties.of()) }

    fun register(eventBus: IEventBus) {
        // Attaching the register to the bus is what makes the suppliers above run.
        BLOCKS.register(eventBus)
    }
}
