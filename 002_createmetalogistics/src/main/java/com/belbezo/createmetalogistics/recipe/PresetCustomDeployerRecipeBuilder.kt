/*
 * Collects the parts of a preset custom deployer recipe through chained setters and writes the
 * recipe in save. Each setter stores its value and returns the builder, so the calls can come in
 * any order. save unwraps the target, held input, main outputs and preset with !!, so target,
 * heldInput, mainOutputs and setPreset must all be called first. The optional flags and the
 * description become Optional values, which stay empty when never set.
 */
package com.belbezo.createmetalogistics.recipe

import java.util.Optional
import net.minecraft.advancements.Criterion
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.data.recipes.RecipeBuilder
import net.minecraft.data.recipes.RecipeOutput
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.level.ItemLike
import net.neoforged.neoforge.common.conditions.ICondition

class PresetCustomDeployerRecipeBuilder : RecipeBuilder {

    /**
     * The ingredient (eg. block or item) that is being acted on
     */
    private var targetItem: Ingredient? = null

    /**
     * The ingredient that has to be held
     */
    private var targetHeld: Ingredient? = null

    /**
     * The output of the custom deployer
     */
    private var mainOutput: List<ItemStack>? = null

    /**
     * Additional outputs
     */
    private val sideOutputs = mutableListOf<List<ItemStack>>()

    /**
     * Description lines of the recipe
     */
    private val description = mutableListOf<String>()

    /**
     * The basis preset
     */
    private var preset: DeployingWithDataPresetTransformation? = null

    /**
     * If it requires a stock link
     */
    private var requiresStockLink: Boolean? = null

    /**
     * If it can use a connected sign/clipboard input
     */
    private var canUseConnectedSign: Boolean? = null

    /**
     * Every condition is spread into the recipe output call in save.
     */
    private var conditions: MutableList<ICondition> = mutableListOf()

    /**
     * Keyed by criterion name; linkedMapOf keeps the insertion order.
     */
    protected val criteria: MutableMap<String, Criterion<*>> = linkedMapOf()

    protected var group: String? = null

    fun target(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        this.targetItem = ingredient
        return this
    }

    fun heldInput(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        this.targetHeld = ingredient
        return this
    }

    fun mainOutputs(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        // Keeps every stack the ingredient matches, but getResult reports only the first one.
        this.mainOutput = ingredient.items.toList()
        return this
    }

    fun addSideOutput(ingredient: Ingredient): PresetCustomDeployerRecipeBuilder {
        // Each call adds one output group holding all stacks the ingredient matches.
        this.sideOutputs.add(ingredient.items.toList())
        return this
    }

    fun addDescription(add: List<String>): PresetCustomDeployerRecipeBuilder {
        this.description.addAll(add)
        return this
    }

    fun setPreset(newPreset: DeployingWithDataPresetTransformation): PresetCustomDeployerRecipeBuilder {
        this.preset = newPreset
        return this
    }

    /**
     * Both flags can only be switched on. If left unset they stay null, and save writes an empty
     * Optional instead of false.
     */
    fun canUseStockLink(): PresetCustomDeployerRecipeBuilder {
        requiresStockLink = true
        return this
    }

    fun canUseSign(): PresetCustomDeployerRecipeBuilder {
        canUseConnectedSign = true
        return this
    }

    fun withCondition(condition: ICondition): PresetCustomDeployerRecipeBuilder {
        conditions.add(condition)
        return this
    }

    override fun unlockedBy(
        name: String,
        criterion: Criterion<*  >
    ): PresetCustomDeployerRecipeBuilder {
        // A second call with the same name replaces the earlier criterion.
        criteria[name] = criterion
        return this
    }

    override fun group(group: String?): PresetCustomDeployerRecipeBuilder {
        return this
    }

    override fun getResult(): Item {
        // Throws if mainOutputs was never called or its ingredient matched no items.
        return mainOutput!!.first().item
    }

    /**
     * Builds a name from registry paths: held iron_ingot on target stone with suffix x gives
     * iron_ingot_on_stone_x.
     */
    fun deployingRecipeName(suffix: String? = null): String {
        // Needs heldInput and target to be set. A simple ingredient is named after its first item
        // only, and a non-simple one is named ingredient.
        val heldName = if (targetHeld!!.isSimple) itemName(targetHeld!!.items.first().item) else "ingredient"
        val targetName =
            if (targetItem!!.isSimple) itemName(targetItem!!.items.first().item) else "ingredient"
        return if (suffix != null) {
            "${heldName}_on_${targetName}_$suffix"
        } else {
            "${heldName}_on_${targetName}"
        }
    }

    override fun save(output: RecipeOutput, id: ResourceLocation) {
        // Throws a NullPointerException if any required field is still null.
        val recipe = PresetCustomDeployerRecipe(
            targetHeld!!,
            targetItem!!,
            mainOutput!!,
            sideOutputs,
            if (description.isNotEmpty()) Optional.of(description) else Optional.empty(),
            preset!!,
            if (requiresStockLink != null) Optional.of(requiresStockLink!!) else Optional.empty(),
            if (canUseConnectedSign != null) Optional.of(canUseConnectedSign!!) else Optional.empty()
        )
        // Passes null for the advancement and spreads the stored conditions into the varargs.
        output.accept(id, recipe, null, *conditions.toTypedArray())
    }

    companion object {
        private fun itemName(itemLike: ItemLike): String {
            // Uses only the path of the registry key, so items from different namespaces that
            // share a path give the same name.
            return BuiltInRegistries.ITEM.getKey(itemLike.asItem()).path
        }
    }
}
