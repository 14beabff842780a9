/*
 * Turns a CustomDeployerRecipeCanBeDisplayed into an EMI recipe in the custom deploying category,
 * with the Create deployer as catalyst. EMI reads its id, category, inputs and size, then calls
 * addWidgets to build the view: background art, an animated deployer, target and held-item slots,
 * result and side-output slots, and the description text drawn by EmiTextDrawable. getOutputs
 * reports no stacks, so results appear only as slots inside addWidgets.
 */
package com.belbezo.createmetalogistics.integration.emi

import com.simibubi.create.compat.jei.category.animations.AnimatedDeployer
import com.simibubi.create.foundation.gui.AllGuiTextures
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.integration.CustomDeployerRecipeCanBeDisplayed
import dev.emi.emi.api.recipe.EmiRecipe
import dev.emi.emi.api.recipe.EmiRecipeCategory
import dev.emi.emi.api.stack.EmiIngredient
import dev.emi.emi.api.stack.EmiStack
import dev.emi.emi.api.widget.SlotWidget
import dev.emi.emi.api.widget.WidgetHolder
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient

class EmiFakeDeployingRecipe(private val id: ResourceLocation, val recipe: CustomDeployerRecipeCanBeDisplayed) : EmiRecipe {
    /**
     * One animated deployer per recipe, reused by every draw call of the background drawable.
     */
    private val deployer = AnimatedDeployer()

    override fun getCategory(): EmiRecipeCategory = MyEMIPlugin.CUSTOM_DEPLOYING_CATEGORY

    override fun getId(): ResourceLocation {
        return id
    }

    override fun getCatalysts(): MutableList<EmiIngredient> {
        // Shares the same deployer stack that MyEMIPlugin registers as the category's workstation.
        return mutableListOf(MyEMIPlugin.DEPLOYER_WORKSTATION)
    }

    /**
     * Target item first, held item second, matching the two input slots laid out in addWidgets.
     */
    override fun getInputs(): MutableList<EmiIngredient> {
        return mutableListOf(
            EmiIngredient.of(recipe.targetItem),
            EmiIngredient.of(recipe.heldItem)
            )
    }

    override fun getOutputs(): List<EmiStack> {
        return mutableListOf()
    }

    /**
     * The two drawables in addWidgets span this full 177 by 130 area, and EmiTextDrawable uses the
     * height to bottom-align the description.
     */
    override fun getDisplayWidth(): Int {
        return 177
    }

    override fun getDisplayHeight(): Int {
        return 130
    }

    companion object {
        /**
         * Wraps all stacks in one vanilla Ingredient so a single slot cycles through every
         * possible item.
         */
        fun ofList(stacks: List<ItemStack>): EmiIngredient {
            return EmiIngredient.of(Ingredient.of(stacks.stream()))
        }
    }

    override fun addWidgets(widgets: WidgetHolder) {
        widgets.addDrawable(0, 0, displayWidth, displayHeight) { draw, _, _, _ ->
            AllGuiTextures.JEI_SHADOW.render(draw, 62, 57)
            // listOf(possibleResultItems) is one entry, so the sum exceeds 2 only with two or more
            // side outputs; then the arrow rises from y 29 to 10, e.g. one side output gives size
            // 2 and keeps y 29.
            AllGuiTextures.JEI_DOWN_ARROW.render(
                draw,
                126,
                29 + if ((listOf(recipe.possibleResultItems) + recipe.possibleSideOutputs).size > 2) -19 else 0
            )
            // With width 177, integer division gives 88, so the deployer is drawn at x 75.
            deployer.draw(draw,displayWidth / 2 - 13, 22)
        }
        // Input slots
        styleAsCreate(widgets.addSlot(EmiIngredient.of(recipe.targetItem), 27, 51))
        // The held item sits top left above the deployer, while the target at y 51 lines up with
        // the result slot.
        styleAsCreate(widgets.addSlot(EmiIngredient.of(recipe.heldItem), 51, 5))
        // Output slots
        styleAsCreate(widgets.addSlot(ofList(recipe.possibleResultItems), 132, 51)).recipeContext(this)
        // Side output slots share x 132; the first sits below the result at y 70 and each later one
        // above it, 19 px apart, e.g. index 1 at y 32.
        if (recipe.possibleSideOutputs.isNotEmpty()) {
            for (i in recipe.possibleSideOutputs.indices) {
                // Every side-output slot carries the same translated tooltip marking it as a side
                // output.
                styleAsCreate(widgets.addSlot(ofList(recipe.possibleSideOutputs[i]), 132, if (i == 0) 70 else 51 - 19 * i).appendTooltip(LogisticsMod.translation("jei.custom_deploying.side_output")))
            }
        }

        // Receives the full display size so the text wraps to the recipe width and ends at its
        // bottom edge.
        widgets.addDrawable(0, 0, displayWidth, displayHeight, EmiTextDrawable(recipe.description, this.getDisplayWidth(), this.getDisplayHeight()))
    }

    private fun styleAsCreate(slot: SlotWidget): SlotWidget {
        // Returns the slot it was given, so callers can keep chaining recipeContext or
        // appendTooltip on it.
        return slot.backgroundTexture(AllGuiTextures.JEI_SLOT.location, AllGuiTextures.JEI_SLOT.startX, AllGuiTextures.JEI_SLOT.startY)
    }
}
