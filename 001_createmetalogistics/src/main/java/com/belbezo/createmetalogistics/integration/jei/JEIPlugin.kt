/*
 * Registers this mod with JEI: a custom deploying category with the Create deployer as its
 * catalyst, ticket and manifest items in the ingredient list with info pages, the
 * deploying-with-data recipes shown in that category, and ghost-item handlers for the ticket crate
 * and filter requester screens. JEI calls each override during its own setup, and the category
 * registered in registerCategories is what displays recipes added under CUSTOM_DEPLOYING.
 */
package com.belbezo.createmetalogistics.integration.jei

import com.simibubi.create.AllBlocks
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.integration.jei.category.CustomDeployingCategory
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterScreen
import com.belbezo.createmetalogistics.screen.custom.TicketCrateScreen
import mezz.jei.api.IModPlugin
import mezz.jei.api.registration.IExtraIngredientRegistration
import mezz.jei.api.registration.IGuiHandlerRegistration
import mezz.jei.api.registration.IRecipeCatalystRegistration
import mezz.jei.api.registration.IRecipeCategoryRegistration
import mezz.jei.api.registration.IRecipeRegistration
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.crafting.RecipeType
import com.belbezo.createmetalogistics.recipe.ModRecipeTypes as RecipeModRecipeTypes

@mezz.jei.api.JeiPlugin
class JEIPlugin : IModPlugin {
    /**
     * Unique id JEI uses to tell this plugin apart from other plugins.
     */
    val ID: ResourceLocation = ResourceLocation.fromNamespaceAndPath("createmetalogistics", "jei_plugin")
    override fun getPluginUid(): ResourceLocation = ID

    override fun registerCategories(registration: IRecipeCategoryRegistration) {
        registration.addRecipeCategories(
            CustomDeployingCategory(registration.jeiHelpers.guiHelper)
        )
    }

    override fun registerExtraIngredients(registration: IExtraIngredientRegistration) {
        registration.addExtraItemStacks(
            listOf(
                ModItems.ticketItem.toStack(),
                ModItems.manifestItem.toStack()
            )
        )
    }

    override fun registerRecipeCatalysts(registration: IRecipeCatalystRegistration) {

        // Shows the Create deployer as the workstation for recipes in the custom deploying
        // category.
        registration.addRecipeCatalyst(
            AllBlocks.DEPLOYER.asStack(),
            ModRecipeTypes.CUSTOM_DEPLOYING
        )
    }

    override fun registerRecipes(registration: IRecipeRegistration) {
        registration.addIngredientInfo(
            ModItems.ticketItem,
            LogisticsMod.translation("jei.ticket_description")
        )

        registration.addIngredientInfo(
            ModItems.manifestItem,
            LogisticsMod.translation("jei.manifest_description")
        )

        //show the deploying-with-data recipes in the custom deploying category

        Minecraft.getInstance().connection?.recipeManager?.let { recipeManager ->
            val data = recipeManager.getAllRecipesFor(RecipeModRecipeTypes.DEPLOYING_WITH_DATA.get())

            data?.also {
                registration.addRecipes(
                    ModRecipeTypes.CUSTOM_DEPLOYING,
                    it.map { it.value() }
                )
            }
        }
    }

    override fun registerGuiHandlers(registration: IGuiHandlerRegistration) {
        // Both handlers are singleton objects, so every open screen of a type shares the same
        // handler instance.
        registration.addGhostIngredientHandler(
            TicketCrateScreen::class.java,
            TicketCrateScreenGhostHandler
        )

        registration.addGhostIngredientHandler(
            FilterRequesterScreen::class.java,
            FilterRequesterScreenGhostHandler
        )
    }
}
