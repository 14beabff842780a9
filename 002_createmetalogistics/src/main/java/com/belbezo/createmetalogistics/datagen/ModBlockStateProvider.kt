/*
 * Generates the blockstate and item model files for the mod's blocks during data generation.
 * registerStatesAndModels looks up each registered block and builds resource locations for its
 * models. It then passes them to a helper that maps every relevant state to a model file plus a
 * rotation. Each helper goes through forProperties, so properties it does not list share one
 * variant. Models are fetched with getExistingFile, so every referenced model JSON must already
 * exist for the ExistingFileHelper.
 */
package com.belbezo.createmetalogistics.datagen

import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlock
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterBlock
import com.belbezo.createmetalogistics.item.ModItems
import java.util.function.Function
import net.minecraft.core.Direction
import net.minecraft.data.PackOutput
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.Property
import net.neoforged.neoforge.client.model.generators.BlockStateProvider
import net.neoforged.neoforge.client.model.generators.ConfiguredModel
import net.neoforged.neoforge.client.model.generators.ModelFile
import net.neoforged.neoforge.client.model.generators.VariantBlockStateBuilder
import net.neoforged.neoforge.common.data.ExistingFileHelper

class ModBlockStateProvider(output: PackOutput, fileHelper: ExistingFileHelper) :
    BlockStateProvider(output, "createmetalogistics", fileHelper) {
    /**
     * Builds a location in the same namespace passed to the superclass; for example
     * "block/ticket_crate" becomes createmetalogistics:block/ticket_crate.
     */
    private fun blockResourceLocation(name: String): ResourceLocation {
        return ResourceLocation.fromNamespaceAndPath("createmetalogistics", name)
    }

    /**
     * Gives the Y rotation in degrees for a horizontal direction, with NORTH as 0, so EAST gives
     * 90 and WEST gives 270. UP and DOWN throw, so callers must handle the vertical axis before
     * calling this.
     */
    fun Direction.rotation() = when(this) {
        Direction.NORTH -> 0
        Direction.EAST -> 90
        Direction.SOUTH -> 180
        Direction.WEST -> 270
        else -> throw IllegalArgumentException()
    }

    /**
     * Uses one model for all six FACING values, so that model must face north unrotated.
     * Horizontal facings turn it around Y, UP tilts it with X 270 and DOWN with X 90.
     */
    private fun createRotatableBlock(block: Block, model: ResourceLocation) = getVariantBuilder(block)
        .forProperties({
            val facing = it.getValue(DirectionalBlock.FACING)
            var modelFile = this@ModBlockStateProvider.models().getExistingFile(model)

            val builder = ConfiguredModel.builder().modelFile(modelFile)

            // The axis test must come first, because rotation() throws for UP and DOWN.
            if(facing.axis != Direction.Axis.Y)
                builder.rotationY(facing.rotation())
            else if(facing == Direction.UP)
                builder.rotationX(270)
            else if(facing == Direction.DOWN)
                builder.rotationX(90)

            builder.build()
        }, DirectionalBlock.FACING)

    /**
     * Maps every FACING value to the same unrotated model. FACING is listed only so that any other
     * properties collapse into it, which leaves six identical variants.
     */
    private fun createStaticRotatableBlock(block: Block, model: ResourceLocation) = getVariantBuilder(block)
        .forProperties({
            var modelFile = this@ModBlockStateProvider.models().getExistingFile(model)

            val builder = ConfiguredModel.builder().modelFile(modelFile)

            builder.build()
        }, DirectionalBlock.FACING)

    /**
     * Keys on both FACING and POWERED, giving 6 × 2 = 12 variants: POWERED true selects modelOn
     * and false selects modelOff, with rotation applied as for the plain rotatable block.
     */
    private fun createCompilerBlock(block: Block, modelOff: ResourceLocation, modelOn: ResourceLocation) = getVariantBuilder(block)
        .forProperties({
            val facing = it.getValue(DirectionalBlock.FACING)
            val modelFile = if(it.getValue(BlockStateProperties.POWERED)) {
                this@ModBlockStateProvider.models().getExistingFile(modelOn)
            } else {
                this@ModBlockStateProvider.models().getExistingFile(modelOff)
            }

            val builder = ConfiguredModel.builder().modelFile(modelFile)

            if(facing.axis != Direction.Axis.Y)
                builder.rotationY(facing.rotation())
            else if(facing == Direction.UP)
                builder.rotationX(270)
            else if(facing == Direction.DOWN)
                builder.rotationX(90)

            builder.build()
        }, DirectionalBlock.FACING, BlockStateProperties.POWERED)

    /**
     * Keys on the block's AXIS rather than a facing, so both directions along an axis share one
     * rotation.
     */
    private fun createRequesterBlock(block: Block, modelOff: ResourceLocation, modelOn: ResourceLocation) = getVariantBuilder(block)
        .forProperties({
            val axis = it.getValue(FilterRequesterBlock.AXIS)
            val modelFile = if(it.getValue(BlockStateProperties.POWERED))
                this@ModBlockStateProvider.models().getExistingFile(modelOn)
            else
                this@ModBlockStateProvider.models().getExistingFile(modelOff)

            val builder = ConfiguredModel.builder().modelFile(modelFile)

            // First direction (in enum order) lying on the block's axis
            val rotFacing = Direction.entries.first {
                it.axis == axis
            }

            // Direction.entries runs DOWN, UP, NORTH, SOUTH, WEST, EAST. Axis Z therefore resolves
            // to NORTH and gets rotation 0, while axis X resolves to WEST and gets 270.
            builder.rotationY(rotFacing.rotation()).build()
        }, FilterRequesterBlock.AXIS, BlockStateProperties.POWERED)

    /**
     * The when over PoweredState lists all three constants without an else. Adding a constant to
     * that enum makes this fail to compile until a model is chosen for it.
     */
    private fun createExpansionModuleBlock(block: Block, modelOff: ResourceLocation, modelOn: ResourceLocation, modelFull: ResourceLocation) = getVariantBuilder(block)
        .forProperties({
            val facing = it.getValue(DirectionalBlock.FACING)
            val modelFile = when(it.getValue(CompilerExpansionModuleBlock.POWERED)) {
                CompilerExpansionModuleBlock.PoweredState.ON -> this@ModBlockStateProvider.models().getExistingFile(modelOn)
                CompilerExpansionModuleBlock.PoweredState.OFF -> this@ModBlockStateProvider.models().getExistingFile(modelOff)
                CompilerExpansionModuleBlock.PoweredState.FULL -> this@ModBlockStateProvider.models().getExistingFile(modelFull)
            }

            val builder = ConfiguredModel.builder().modelFile(modelFile)

            if(facing.axis != Direction.Axis.Y)
                builder.rotationY(facing.rotation())
            else if(facing == Direction.UP)
                builder.rotationX(270)
            else if(facing == Direction.DOWN)
                builder.rotationX(90)

            builder.build()
        }, DirectionalBlock.FACING, CompilerExpansionModuleBlock.POWERED)

    /**
     * Maps every state using only the given properties; all other block properties are ignored.
     */
    fun VariantBlockStateBuilder.forProperties(
        mapper: Function<BlockState, Array<ConfiguredModel>>,
        vararg properties: Property<*>,
    ): VariantBlockStateBuilder {
        // Every state of a block carries the same property set, so the first possible state is
        // enough to list them all.
        val allProperties = owner.stateDefinition.possibleStates.first().properties
        // Whatever remains after removing the wanted properties is passed to forAllStatesExcept.
        // One variant then covers every value of those excluded properties.
        val propertiesToExclude = allProperties.minus(properties)
        return forAllStatesExcept(mapper, *propertiesToExclude.toTypedArray())
    }

    override fun registerStatesAndModels() {
        val manifestReader = ModBlocks.stockManifestReaderBlock.get()
        val manifestReaderModel = blockResourceLocation("block/stock_manifest_reader")

        createRotatableBlock(manifestReader, manifestReaderModel)

        // simpleBlockItem makes an item model whose parent is the block model named after the
        // block's registry id, so that model must exist too.
        itemModels().simpleBlockItem(ModBlocks.stockManifestReaderBlock.get())

        val manifestCompiler = ModBlocks.stockManifestCompilerBlock.get()
        val manifestCompilerModel = blockResourceLocation("block/stock_manifest_compiler")
        val manifestCompilerModelActive = blockResourceLocation("block/stock_manifest_compiler_active")

        createCompilerBlock(manifestCompiler, manifestCompilerModel, manifestCompilerModelActive)

        itemModels().simpleBlockItem(ModBlocks.stockManifestCompilerBlock.get())

        // A single variant with no rotation, whose model is looked up directly from the block's
        // registry id rather than through blockResourceLocation.
        simpleBlock(ModBlocks.stationChunkLoaderBlock.get(), models().getExistingFile(ModBlocks.stationChunkLoaderBlock.id))
        itemModels().simpleBlockItem(ModBlocks.stationChunkLoaderBlock.get())

        val expansionModule = ModBlocks.compilerExpansionModuleBlock.get()
        val expansionModuleFull = blockResourceLocation("block/expansion_module_full")
        val expansionModuleOn = blockResourceLocation("block/expansion_module_on")
        val expansionModuleOff = blockResourceLocation("block/expansion_module")

        // The argument order here is off, on, full, matching the parameter order modelOff,
        // modelOn, modelFull.
        createExpansionModuleBlock(expansionModule, expansionModuleOff, expansionModuleOn, expansionModuleFull)
        itemModels().simpleBlockItem(ModBlocks.compilerExpansionModuleBlock.get())

        val ticketCrate = ModBlocks.ticketCrateBlock.get()
        val ticketCrateModel = blockResourceLocation("block/ticket_crate")

        createStaticRotatableBlock(ticketCrate, ticketCrateModel)
        // The item model is built explicitly with withExistingParent, named by the item's own id
        // and parented to block/ticket_crate, instead of being derived from the block.
        itemModels().withExistingParent(ModItems.ticketCrateBlockItem.id.toString(), modLoc("block/ticket_crate"))

        val filterRequester = ModBlocks.filterRequesterBlock.get()
        val filterRequesterModel = blockResourceLocation("block/filter_requester")
        val filterRequesterPoweredModel = blockResourceLocation("block/filter_requester_powered")

        // The unpowered filter_requester model serves POWERED false and filter_requester_powered
        // serves true.
        createRequesterBlock(filterRequester, filterRequesterModel, filterRequesterPoweredModel)
        itemModels().simpleBlockItem(ModBlocks.filterRequesterBlock.get())
    }
}
