/*
 * Registers the mod's block entity types with NeoForge's deferred register under the
 * "createmetalogistics" namespace. Each type is declared as a holder produced by one shared
 * helper, which pairs a constructor lambda with a single block from ModBlocks. The types
 * themselves are built only when the registry runs the stored suppliers. register must be given
 * the mod event bus for any holder here to resolve.
 */
package com.belbezo.createmetalogistics

import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlockEntity
import com.belbezo.createmetalogistics.content.compiler.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterBlockEntity
import com.belbezo.createmetalogistics.content.reader.StockManifestReaderBlockEntity
import com.belbezo.createmetalogistics.content.stations.StationChunkLoaderBlockEntity
import com.belbezo.createmetalogistics.content.ticketcrate.TicketCrateBlockEntity

import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredBlock
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModBlockEntities {

    /**
     * Declared above the holder properties because Kotlin initialises object properties top to
     * bottom; if it were moved below them, registerSimpleBE would see it still null during
     * initialisation.
     */
    val BLOCK_ENTITIES = DeferredRegister.create<BlockEntityType<*>>(BuiltInRegistries.BLOCK_ENTITY_TYPE, "createmetalogistics")

    // Stock Manifest Compiler
    val stockManifestCompilerBlockEntityType = registerSimpleBE(
        "stock_manifest_compiler",
        { pos, state -> StockManifestCompilerBlockEntity(pos, state) },
        ModBlocks.stockManifestCompilerBlock
    )
    // Stock Manifest Reader
    val stockManifestReaderBlockEntityType = registerSimpleBE(
        "stock_manifest_reader",
        { pos, state -> StockManifestReaderBlockEntity(pos, state) },
        ModBlocks.stockManifestReaderBlock
    )
    // Station Chunkloader
    val stationChunkLoaderBlockEntityType = registerSimpleBE(
        "station_chunkloader",
        { pos, state -> StationChunkLoaderBlockEntity(pos, state) },
        ModBlocks.stationChunkLoaderBlock
    )
    // Expansion Module
    val compilerExpansionModuleBlockEntityType = registerSimpleBE(
        "expansion_module",
        { pos, state -> CompilerExpansionModuleBlockEntity(pos, state) },
        ModBlocks.compilerExpansionModuleBlock
    )
    // Ticket Crate
    val ticketCrateBlockEntityType = registerSimpleBE(
        "ticket_crate",
        { pos, state -> TicketCrateBlockEntity(pos, state) },
        ModBlocks.ticketCrateBlock
    )
    // Filter Requester
    val filterRequesterBlockEntityType = registerSimpleBE(
        "filter_requester",
        { pos, state -> FilterRequesterBlockEntity(pos, state) },
        ModBlocks.filterRequesterBlock
    )

    // Registers a block entity type that is valid for exactly one block
    private fun <E : BlockEntity, B : Block> registerSimpleBE(
        name: String,
        blockEntityFactory: (BlockPos, BlockState) -> E,
        block: DeferredBlock<B>
    ): DeferredHolder<BlockEntityType<*>, BlockEntityType<E>> {
        // The supplier runs only when the registry fires, so block.get() is read after blocks are
        // registered rather than while this object initialises; build(null) passes no data-fixer
        // type.
        return BLOCK_ENTITIES.register(name) { ->
            BlockEntityType.Builder.of(
                BlockEntityType.BlockEntitySupplier { pos, state -> blockEntityFactory(pos, state) },
                block.get()
            ).build(null)
        }
    }

    /**
     * Must be called during mod construction, before the registry events fire; otherwise the
     * entries are never added and every holder above stays unbound.
     */
    fun register(eventBus: IEventBus) {
        BLOCK_ENTITIES.register(eventBus)
    }
}
