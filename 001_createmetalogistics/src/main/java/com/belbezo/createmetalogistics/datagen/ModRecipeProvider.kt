/*
 * Generates the mod's recipes at data-generation time: workbench shaped recipes, shapeless recipes
 * that turn a block into itself, and mechanical crafting recipes. RecipeProvider calls
 * buildRecipes with one RecipeOutput. Each builder chain writes one recipe into that output, and
 * the same output then goes to ModCustomDeployingRecipes for its own recipes. Recipes saved with
 * an explicit ID need it because the default ID comes from the result item, and another recipe
 * already uses that ID.
 */
package com.belbezo.createmetalogistics.datagen

import com.simibubi.create.AllBlocks
import com.simibubi.create.AllItems
import com.simibubi.create.api.data.recipe.MechanicalCraftingRecipeBuilder
import com.belbezo.createmetalogistics.ModBlocks
import java.util.concurrent.CompletableFuture
import net.minecraft.core.HolderLookup
import net.minecraft.data.PackOutput
import net.minecraft.data.recipes.RecipeCategory
import net.minecraft.data.recipes.RecipeOutput
import net.minecraft.data.recipes.RecipeProvider
import net.minecraft.data.recipes.ShapedRecipeBuilder
import net.minecraft.data.recipes.ShapelessRecipeBuilder
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks
import net.neoforged.neoforge.common.conditions.IConditionBuilder

/**
 * Both constructor arguments go straight to RecipeProvider, which supplies the RecipeOutput when
 * it calls buildRecipes.
 */
class ModRecipeProvider(packOutput: PackOutput, lookupProvider: CompletableFuture<HolderLookup.Provider?>) : RecipeProvider(packOutput, lookupProvider), IConditionBuilder {

    override fun buildRecipes(output: RecipeOutput) {
        // The pattern is a single column, so it can go in any column of the grid: stock link on
        // top, belt connector in the middle, brass casing at the bottom. The recipe unlocks once
        // the player has a stock link.
        ShapedRecipeBuilder.shaped(RecipeCategory.REDSTONE, ModBlocks.stockManifestReaderBlock.asItem())
            .pattern("L").pattern("B").pattern("C").define('L', AllBlocks.STOCK_LINK.asItem())
            .define('B', AllItems.BELT_CONNECTOR.asItem())
            .define('C', AllBlocks.BRASS_CASING.asItem())
            .unlockedBy(getHasName(AllBlocks.STOCK_LINK), has(AllBlocks.STOCK_LINK))
            .save(output)

        // Spaces in the pattern are slots that must stay empty, so only the cross shape around the
        // stock link is filled.
        ShapedRecipeBuilder.shaped(RecipeCategory.REDSTONE, ModBlocks.stockManifestCompilerBlock.asItem())
            .pattern(" r ").pattern("aBa").pattern(" C ")
            .define('r', Items.REDSTONE)
            .define('a', AllItems.BELT_CONNECTOR.asItem())
            .define('B', AllBlocks.STOCK_LINK.asItem())
            .define('C', AllItems.BRASS_SHEET.asItem())
            .unlockedBy(getHasName(AllBlocks.STOCK_LINK), has(AllBlocks.STOCK_LINK))
            .save(output)

        // The block is both the only ingredient and the result, so crafting it alone gives back a
        // new stack without the input's data components. It needs the explicit ID because the
        // shaped recipe above already uses the default ID for this result. The compiler, ticket
        // crate and filter requester recipes below follow the same rule.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ModBlocks.stockManifestReaderBlock)
            .requires(ModBlocks.stockManifestReaderBlock)
            .unlockedBy(getHasName(ModBlocks.stockManifestReaderBlock), has(ModBlocks.stockManifestReaderBlock))
            .save(output, "createmetalogistics:stock_manifest_reader_clear")

        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ModBlocks.stockManifestCompilerBlock)
            .requires(ModBlocks.stockManifestCompilerBlock)
            .unlockedBy(getHasName(ModBlocks.stockManifestCompilerBlock), has(ModBlocks.stockManifestCompilerBlock))
            .save(output, "createmetalogistics:stock_manifest_compiler_clear")

        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ModBlocks.ticketCrateBlock)
            .requires(ModBlocks.ticketCrateBlock)
            .unlockedBy(getHasName(ModBlocks.ticketCrateBlock), has(ModBlocks.ticketCrateBlock))
            .save(output, "createmetalogistics:ticket_crate_clear")

        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, ModBlocks.filterRequesterBlock)
            .requires(ModBlocks.filterRequesterBlock)
            .unlockedBy(getHasName(ModBlocks.filterRequesterBlock), has(ModBlocks.filterRequesterBlock))
            .save(output, "createmetalogistics:filter_requester_clear")

        // This is a single column like the reader recipe: factory gauge, barrel, then brass sheet.
        ShapedRecipeBuilder.shaped(RecipeCategory.REDSTONE, ModBlocks.compilerExpansionModuleBlock.asItem())
            .pattern("L").pattern("B").pattern("C")
            .define('L', AllBlocks.FACTORY_GAUGE.asItem())
            .define('B', Blocks.BARREL.asItem())
            .define('C', AllItems.BRASS_SHEET)
            .unlockedBy(getHasName(AllBlocks.FACTORY_GAUGE), has(AllBlocks.FACTORY_GAUGE))
            .save(output)

        // One craft gives four crates. The pattern has only two rows but is three wide, so it
        // needs the full crafting table. It unlocks when the player has a compiler, which is not
        // one of its ingredients.
        ShapedRecipeBuilder.shaped(RecipeCategory.REDSTONE, ModBlocks.ticketCrateBlock.asItem(), 4)
            .pattern("PCP").pattern("ABA")
            .define('P', AllBlocks.PLACARD.asItem())
            .define('A', AllItems.ANDESITE_ALLOY)
            .define('B', Blocks.BARREL.asItem())
            .define('C', AllBlocks.BOUND_CARDBOARD_BLOCK.asItem())
            .unlockedBy(getHasName(ModBlocks.stockManifestCompilerBlock), has(ModBlocks.stockManifestCompilerBlock))
            .save(output)

        ShapedRecipeBuilder.shaped(RecipeCategory.REDSTONE, ModBlocks.filterRequesterBlock.asItem())
            .pattern("E").pattern("R").pattern("S")
            .define('E', AllItems.ELECTRON_TUBE)
            .define('S', AllItems.BRASS_SHEET)
            .define('R', AllBlocks.REDSTONE_REQUESTER.asItem())
            .unlockedBy(getHasName(AllBlocks.REDSTONE_REQUESTER), has(AllBlocks.REDSTONE_REQUESTER))
            .save(output)

        // The four rows exceed the 3x3 workbench grid, so this recipe is built for Create's
        // mechanical crafting. The next recipe only swaps the ender pearl and the railway casing,
        // so either order in the middle column works, and each order needs its own ID.
        MechanicalCraftingRecipeBuilder.shapedRecipe(ModBlocks.stationChunkLoaderBlock)
            .patternLine("bbb")
            .patternLine(" e ")
            .patternLine(" c ")
            .patternLine("bbb")
            .key('b', Blocks.SOUL_SAND)
            .key('e', Items.ENDER_PEARL)
            .key('c', AllBlocks.RAILWAY_CASING)
            .build(output, "createmetalogistics:station_chunk_loader_1")

        MechanicalCraftingRecipeBuilder.shapedRecipe(ModBlocks.stationChunkLoaderBlock)
            .patternLine("bbb")
            .patternLine(" c ")
            .patternLine(" e ")
            .patternLine("bbb")
            .key('b', Blocks.SOUL_SAND)
            .key('e', Items.ENDER_PEARL)
            .key('c', AllBlocks.RAILWAY_CASING)
            .build(output, "createmetalogistics:station_chunk_loader_2")

        // The deploying recipes are written to the same output after all recipes above.
        ModCustomDeployingRecipes.buildRecipes(output)
    }
}
