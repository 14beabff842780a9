/*
 * Generates custom deploying recipes for data generation. Each recipe is set up on a fresh
 * PresetCustomDeployerRecipeBuilder with a held item, a target, its outputs, a translation key for
 * the recipe-viewer description and a preset transformation. The builder is then saved to the
 * RecipeOutput under the createmetalogistics namespace. The recipe id is either a name given by
 * the caller or the one the builder reports through deployingRecipeName() once it has been
 * configured.
 */
package com.belbezo.createmetalogistics.datagen

import com.simibubi.create.AllBlocks
import com.simibubi.create.AllItems
import com.simibubi.create.AllTags
import com.simibubi.create.content.logistics.box.PackageStyles
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.recipe.DeployingWithDataPresetTransformation
import com.belbezo.createmetalogistics.recipe.PresetCustomDeployerRecipeBuilder

import dev.khloeleclair.create.additionallogistics.common.registries.CALBlocks

import net.minecraft.data.recipes.RecipeOutput
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.level.ItemLike
import net.neoforged.neoforge.common.conditions.ModLoadedCondition

@Suppress("UnstableApiUsage")
object ModCustomDeployingRecipes {
    fun buildRecipes(output: RecipeOutput) {
        // One ingredient shared by several recipes, which use it both as the target and as the
        // main output, so a ticket or a manifest is accepted on both sides.
        val ticketOrManifest = Ingredient.of(ModItems.ticketItem, ModItems.manifestItem)

        // The named overload fixes the id, for example
        // "createmetalogistics:filter_and_stock_link_on_ingredient".
        output.withBuilder("filter_and_stock_link_on_ingredient") {
            it.heldInput(Ingredient.of(AllItems.FILTER))
            it.canUseStockLink()
            it.target(ticketOrManifest)
            it.mainOutputs(ticketOrManifest)
            it.addDescription(listOf(description("ticket_with_filter_and_stock_link")))
            it.setPreset(DeployingWithDataPresetTransformation.FILTER_HAS_IN_NETWORK)
        }
        output.withBuilder("ticket_from_manifest") {
            // The fixed list is joined with every entry of AllBlocks.TABLE_CLOTHS. Each entry is
            // then wrapped in an ItemStack and streamed into one Ingredient, so any of these
            // blocks can be the held item.
            it.heldInput(
                Ingredient.of(
                    (listOf<ItemLike>(
                        AllBlocks.STOCK_LINK,
                        AllBlocks.STOCK_TICKER,
                        AllBlocks.REDSTONE_REQUESTER,
                        AllBlocks.FACTORY_GAUGE,
                        ModItems.stockManifestCompilerBlockItem,
                        ModItems.stockManifestReaderBlockItem
                    ) + AllBlocks.TABLE_CLOTHS).map { block -> ItemStack(block) }.stream())
            )
            it.canUseSign()
            it.target(Ingredient.of(ModItems.manifestItem))
            it.mainOutputs(Ingredient.of(ModItems.ticketItem))
            it.addDescription(listOf(description("ticket_from_manifest")))
            it.setPreset(DeployingWithDataPresetTransformation.CONVERT_TO_TICKET)
        }
        output.withBuilder("filters_on_ingredient") {
            it.heldInput(Ingredient.of(AllItems.FILTER, AllItems.ATTRIBUTE_FILTER, AllItems.PACKAGE_FILTER))
            it.target(ticketOrManifest)
            it.mainOutputs(ticketOrManifest)
            // The side output uses the same ticket-or-manifest ingredient as the main output.
            it.addSideOutput(ticketOrManifest)
            it.addDescription(listOf(description("filters")))
            it.setPreset(DeployingWithDataPresetTransformation.FILTER)
        }

        // The unnamed overload reads its id from deployingRecipeName() only after this lambda has
        // finished configuring the builder.
        output.withBuilder {
            it.heldInput(Ingredient.of(AllBlocks.ANDESITE_FUNNEL))
            it.target(ticketOrManifest)
            it.mainOutputs(ticketOrManifest)
            it.addSideOutput(ticketOrManifest)
            it.addDescription(listOf(description("andesite_funnel")))
            it.setPreset(DeployingWithDataPresetTransformation.TAKE_ONE_ITEM)
        }

        output.withBuilder {
            it.heldInput(Ingredient.of(AllBlocks.BRASS_FUNNEL))
            it.target(ticketOrManifest)
            it.mainOutputs(ticketOrManifest)
            it.addSideOutput(ticketOrManifest)
            it.addDescription(listOf(description("brass_funnel")))
            it.setPreset(DeployingWithDataPresetTransformation.TAKE_ONE_ITEM_STACK)
        }

        output.withBuilder {
            it.heldInput(Ingredient.of(AllBlocks.BRASS_TUNNEL))
            it.target(ticketOrManifest)
            it.mainOutputs(ticketOrManifest)
            it.addSideOutput(ticketOrManifest)
            it.addDescription(listOf(description("brass_tunnel")))
            it.setPreset(DeployingWithDataPresetTransformation.TAKE_ONE_ITEM_TYPE)
        }

        output.withBuilder {
            // The target matches by the PACKAGES item tag. The output instead lists one ItemStack
            // for each PackageStyles.ALL_BOXES entry.
            val packages = Ingredient.of(PackageStyles.ALL_BOXES.map { box -> ItemStack(box) }.stream())
            it.heldInput(Ingredient.of(Items.NAME_TAG))
            it.target(Ingredient.of(AllTags.AllItemTags.PACKAGES.tag))
            it.mainOutputs(packages)
            it.addDescription(listOf(description("name_tag")))
            it.setPreset(DeployingWithDataPresetTransformation.RENAME_PACKAGE)
        }
        output.withBuilder {
            it.heldInput(Ingredient.of(ModItems.ticketCrateBlockItem))
            it.target(Ingredient.of(AllBlocks.CLIPBOARD))
            it.mainOutputs(Ingredient.of(AllBlocks.CLIPBOARD))
            // The sign permission is set after the outputs here, because these builder calls each
            // set a separate option and their order within the lambda is free.
            it.canUseSign()
            it.addSideOutput(Ingredient.of(ModItems.ticketItem))
            it.addDescription(listOf(description("ticket_crate_on_clipboard")))
            it.setPreset(DeployingWithDataPresetTransformation.TRANSFER_CLIPBOARD_CONTENTS)
        }
        output.withBuilder {
            it.heldInput(Ingredient.of(CALBlocks.PACKAGE_EDITOR))
            it.target(Ingredient.of(ModItems.ticketItem))
            it.mainOutputs(Ingredient.of(ModItems.ticketItem))
            it.canUseSign()
            // The recipe is only loaded when the createadditionallogistics mod is present, since
            // its held item comes from CALBlocks.
            it.withCondition(ModLoadedCondition("createadditionallogistics"))
            it.addDescription(listOf(description("package_editor_on_ticket")))
            it.setPreset(DeployingWithDataPresetTransformation.EDIT_TICKET_ADDRESS)
        }
    }

    /**
     * Builds a description translation key, for example description("filters") gives
     * "createmetalogistics.jei.deploying.filters".
     */
    fun description(string: String) = modId("jei.deploying.$string")

    /**
     * Prefixes a string with the mod namespace followed by a dot.
     */
    fun modId(string: String) = "createmetalogistics.$string"

    /**
     * A new builder is made for each call, so settings from one recipe never carry into the next.
     */
    private fun RecipeOutput.withBuilder(action: (builder: PresetCustomDeployerRecipeBuilder) -> Unit) {
        val builder = PresetCustomDeployerRecipeBuilder()
        action(builder)
        builder.save(this, "createmetalogistics:${builder.deployingRecipeName()}")
    }

    /**
     * Same flow as the unnamed overload, but the caller's name becomes the id path and
     * deployingRecipeName() is not used.
     */
    private fun RecipeOutput.withBuilder(name: String, action: (builder: PresetCustomDeployerRecipeBuilder) -> Unit) {
        val builder = PresetCustomDeployerRecipeBuilder()
        action(builder)
        builder.save(this, "createmetalogistics:$name")
    }
}
