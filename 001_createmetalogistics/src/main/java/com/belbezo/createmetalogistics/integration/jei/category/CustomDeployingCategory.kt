/*
 * Describes custom deploying recipes to JEI. The constructor builds the icon, the title and one
 * AnimatedDeployer, and these are reused for every recipe shown. For each recipe, JEI asks
 * setRecipe to place the input and output slots and draw to paint the shadow, the arrow and the
 * deployer animation. createRecipeExtras then adds the recipe's description text when it has any.
 */
package com.belbezo.createmetalogistics.integration.jei.category

import com.simibubi.create.AllBlocks
import com.simibubi.create.compat.jei.category.CreateRecipeCategory
import com.simibubi.create.compat.jei.category.animations.AnimatedDeployer
import com.simibubi.create.foundation.gui.AllGuiTextures
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.integration.CustomDeployerRecipeCanBeDisplayed
import com.belbezo.createmetalogistics.integration.jei.ModRecipeTypes

import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder
import mezz.jei.api.gui.builder.ITooltipBuilder
import mezz.jei.api.gui.drawable.IDrawable
import mezz.jei.api.gui.ingredient.IRecipeSlotView
import mezz.jei.api.gui.ingredient.IRecipeSlotsView
import mezz.jei.api.gui.placement.VerticalAlignment
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder
import mezz.jei.api.helpers.IGuiHelper
import mezz.jei.api.recipe.IFocusGroup
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.recipe.category.IRecipeCategory

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.world.item.ItemStack

class CustomDeployingCategory(helper: IGuiHelper) : IRecipeCategory<CustomDeployerRecipeCanBeDisplayed> {
    private val icon: IDrawable
    private val title: MutableComponent
    /**
     * A single animated deployer instance is shared by every draw call, so all recipes in this
     * category show the same animation.
     */
    private val deployer: AnimatedDeployer

    init {
        icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, ItemStack(AllBlocks.DEPLOYER))
        title = Component.translatable("createmetalogistics.jei.custom_deploying")
        deployer = AnimatedDeployer()
    }

    /**
     * This width also sets the deployer's horizontal centre in draw and the width of the
     * description text area in createRecipeExtras.
     */
    override fun getWidth(): Int = 177

    override fun getHeight(): Int = 130

    override fun getRecipeType(): RecipeType<CustomDeployerRecipeCanBeDisplayed> = ModRecipeTypes.CUSTOM_DEPLOYING

    override fun getTitle(): Component = title

    override fun getIcon(): IDrawable = this.icon

    override fun setRecipe(
        builder: IRecipeLayoutBuilder,
        recipe: CustomDeployerRecipeCanBeDisplayed,
        focuses: IFocusGroup
    ) {
        // The -1, -1 offset puts the slot texture's top-left corner one pixel up and to the left
        // of the slot position. Target item goes on the left at (27, 51), held item above at (51,
        // 5), result on the right at (132, 51).
        builder.addInputSlot(27, 51).setBackground(CreateRecipeCategory.getRenderedSlot(), -1, -1)
            .addIngredients(recipe.targetItem)
        builder.addInputSlot(51, 5).setBackground(CreateRecipeCategory.getRenderedSlot(), -1, -1)
            .addIngredients(recipe.heldItem)
        builder.addOutputSlot(132, 51).setBackground(CreateRecipeCategory.getRenderedSlot(), -1, -1)
            .addItemStacks(recipe.possibleResultItems)
        // Worked positions for the side outputs: index 0 sits at y 70, index 1 at 51 - 19 = 32,
        // and index 2 at 51 - 38 = 13. All of them share x 132 with the result slot.
        val sideOutput = recipe.possibleSideOutputs
        // One output slot per side output: the first below the result, the others stacked above it
        if (sideOutput.isNotEmpty()) sideOutput.forEachIndexed { index, output ->
            builder.addOutputSlot(132, if (index == 0) 70 else 51 - index * 19)
                .setBackground(CreateRecipeCategory.getRenderedSlot(), -1, -1)
                .addRichTooltipCallback { recipeSlotView: IRecipeSlotView, tooltip: ITooltipBuilder ->
                    tooltip.add(
                        LogisticsMod.translation("jei.custom_deploying.side_output")
                    )
                }
                .addItemStacks(output)
        }
    }

    override fun draw(
        recipe: CustomDeployerRecipeCanBeDisplayed,
        recipeSlotsView: IRecipeSlotsView,
        guiGraphics: GuiGraphics,
        mouseX: Double,
        mouseY: Double
    ) {
        AllGuiTextures.JEI_SHADOW.render(guiGraphics, 62, 57)
        // listOf wraps the whole result list as one element, so the size is one plus the number of
        // side outputs. With one side output the size is 2 and the arrow stays at y 29. With two
        // or more it exceeds 2 and the arrow moves up 19 to y 10.
        AllGuiTextures.JEI_DOWN_ARROW.render(
            guiGraphics,
            126,
            29 + if ((listOf(recipe.possibleResultItems) + recipe.possibleSideOutputs).size > 2) -19 else 0
        )
        // Integer division gives 177 / 2 = 88, so the deployer is drawn at x 75, y 22.
        deployer.draw(guiGraphics, width / 2 - 13, 22)
    }

    override fun createRecipeExtras(
        builder: IRecipeExtrasBuilder,
        recipe: CustomDeployerRecipeCanBeDisplayed,
        focuses: IFocusGroup
    ) {
        // An empty description adds no widget. Otherwise the text box spans the full category
        // size, and its text is aligned to the bottom.
        if (recipe.description.isNotEmpty())
            builder.addText(recipe.description, width, height).setTextAlignment(VerticalAlignment.BOTTOM)
    }
}
