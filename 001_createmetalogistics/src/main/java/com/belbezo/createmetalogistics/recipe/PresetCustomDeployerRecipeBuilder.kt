/*
 * Collects the parts of a preset deploying recipe through chained setters and turns them into a
 * PresetCustomDeployerRecipe when saved. State stays in nullable fields until save, so target,
 * heldInput, mainOutputs and setPreset must all be called first, or the !! conversions throw. Side
 * outputs and description keys accumulate across calls. deployingRecipeName derives a readable id
 * from the same held and target ingredients.
 */
package com.belbezo.createmetalogistics.recipe

import net.minecraft.advancements.Criterion
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.data.recipes.RecipeBuilder
import net.minecraft.data.recipes.RecipeOutput
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.level.ItemLike
import java.util.Optional

class PresetCustomDeployerRecipeBuilder: RecipeBuilder {
    private var targetItem: Ingredient? = null
    private var targetHeld: Ingredient? = null
    private var mainOutput: List<ItemStack>? = null
    private val sideOutputs = mutableListOf<List<ItemStack>>()
    private val description = mutableListOf<String>()
    private var preset: DeployingWithDataPresetTransformation? = null
    private var requiresStockLink: Boolean? = null
    private var canUseConnectedSign: Boolean? = null
    protected val criteria: MutableMap<String, Criterion<*>> = LinkedHashMap()
    protected var group: String? = null

    fun target(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        targetItem = ingredient
        return this
    }

    fun heldInput(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        targetHeld = ingredient
        return this
    }

    fun mainOutputs(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        // Takes a snapshot of the ingredient's matching stacks at call time; each becomes a
        // possible main output, and the first is reported as the result item.
        mainOutput = ingredient.items.toList()
        return this
    }

    fun addSideOutput(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        // Each call adds one group of alternatives, so two calls give two side outputs.
        sideOutputs.add(ingredient.items.toList())
        return this
    }

    fun addDescription(add: List<String>): PresetCustomDeployerRecipeBuilder {
        description.addAll(add)
        return this
    }

    fun setPreset(newPreset: DeployingWithDataPresetTransformation): PresetCustomDeployerRecipeBuilder {
        preset = newPreset
        return this
    }

    fun canUseStockLink(): PresetCustomDeployerRecipeBuilder {
        // Sets the flag that makes the recipe's matches reject inputs whose present stock link
        // supplier returns null.
        requiresStockLink = true
        return this
    }

    fun canUseSign(): PresetCustomDeployerRecipeBuilder {
        // The flag is carried into the recipe unchanged; while unset, it reaches the recipe as an
        // empty Optional and reads as false.
        canUseConnectedSign = true
        return this
    }

    override fun unlockedBy(
        name: String,
        criterion: Criterion<*>
    ): PresetCustomDeployerRecipeBuilder {
        criteria.put(name, criterion)
        return this
    }

    override fun group(group: String?): PresetCustomDeployerRecipeBuilder {
        return this
    }

    override fun getResult(): Item {
        // Throws if mainOutputs was never called or its ingredient had no items.
        return this.mainOutput!!.first().item
    }

    fun deployingRecipeName(suffix: String? = null): String {
        // if the ingredient is simple, just use that name
        // if not, say "ingredient"
        // the target is named the same way and joined to it with "_on_"
        // so if we have palettes:concrete_cloud_white_chair to minecraft:diamond_block,
        // it should be designated as concrete_cloud_white_chair_on_diamond_block.
        val heldName = if (targetHeld!!.isSimple) {
            itemName(targetHeld!!.items.first().item)
        } else {
            "ingredient"
        }
        val targetItemName = if (targetItem!!.isSimple) {
            itemName(targetItem!!.items.first().item)
        } else {
            "ingredient"
        }
        suffix?.let {
            return "${heldName}_on_${targetItemName}_${suffix}"
        } ?: run {
            return "${heldName}_on_${targetItemName}"
        }
    }

    override fun save(
        output: RecipeOutput,
        id: ResourceLocation
    ) {
        // Unset or empty parts become Optional.empty: no description keys means the recipe falls
        // back to its default description, and an unset flag reads as false.
        val recipe = PresetCustomDeployerRecipe(
            targetHeld!!,
            targetItem!!,
            mainOutput!!,
            sideOutputs,
            description.takeIf(MutableList<String>::isNotEmpty).let { opt -> opt?.let { Optional.of(it) } ?: Optional.empty() },
            preset!!,
            requiresStockLink.let { opt -> opt?.let { Optional.of(it) } ?: Optional.empty() },
            canUseConnectedSign.let { opt -> opt?.let { Optional.of(it) } ?: Optional.empty() }
        )

        // The recipe is passed with a null advancement holder, so no unlock advancement is written
        // with it.
        output.accept(
            id,
            recipe,
            null
        )
    }

    companion object {
        /**
         * Uses only the registry path, so minecraft:diamond_block gives diamond_block, and items
         * in different namespaces that share a path give the same name.
         */
        private fun itemName(itemLike: ItemLike): String = BuiltInRegistries.ITEM.getKey(itemLike.asItem()).path
    }
}
