/*
 * Registers four block entity types with a deferred register under the "createmetalogistics"
 * namespace. Each supplier builds a type bound to one block from ModBlocks. The suppliers run only
 * when the registry fires, so the blocks must already be registered by then.
 */
package com.belbezo.createmetalogistics.blockentity

import com.belbezo.createmetalogistics.block.ModBlocks
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.level.block.entity.BlockEntityType
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredRegister

object ModBlockEntities {
    val BLOCK_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "createmetalogistics")

    val stockManifestCompilerBlockEntityType = BLOCK_ENTITIES.register("stock_manifest_compiler") {->
        BlockEntityType.Builder.of(::StockManifestCompilerBlockEntity, ModBlocks.stockManifestCompilerBlock.get()).build(null)
    }

    val stockManifestReaderBlockEntityType = BLOCK_ENTITIES.register("stock_manifest_reader") {->
        BlockEntityType.Builder.of(::StockManifestReaderBlockEntity, ModBlocks.stockManifestReaderBlock.get()).build(null)
    }

    val stationChunkLoaderBlockEntityType = BLOCK_ENTITIES.register("station_chunkloader") { ->
        BlockEntityType.Builder.of(::StationChunkLoaderBlockEntity, ModBlocks.stationChunkLoader.get()).build(null)
    }

    val compilerExpansionModuleBlockEntityType = BLOCK_ENTITIES.register("expansion_module") { ->
        BlockEntityType.Builder.of(::CompilerExpansionModuleBlockEntity, ModBlocks.compilerExpansionModuleBlock.get()).build(null)
    }

    /**
     * Must be called with the mod event bus during mod construction; otherwise none of the
     * suppliers above ever run.
     */
    fun register(eventBus: IEventBus) {
        BLOCK_ENTITIES.register(eventBus)
    }
}
