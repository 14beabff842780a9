/*
 * Registers EMI support: ticket and manifest stacks, then, when JEI classes load, every
 * DEPLOYING_WITH_DATA recipe from the client's recipe manager wrapped as EmiFakeDeployingRecipe,
 * plus their category and deployer workstation. It then adds drag-and-drop handlers for the ticket
 * crate and filter requester screens, each targeting the menu's ghost slots and forwarding drops
 * to its handler object. The companion holds the workstation stack and category that
 * EmiFakeDeployingRecipe also reads.
 */
package com.belbezo.createmetalogistics.integration.emi

import com.simibubi.create.AllBlocks
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.recipe.ModRecipeTypes
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterScreen
import com.belbezo.createmetalogistics.screen.custom.TicketCrateScreen
import dev.emi.emi.api.EmiDragDropHandler
import dev.emi.emi.api.EmiEntrypoint
import dev.emi.emi.api.EmiPlugin
import dev.emi.emi.api.EmiRegistry
import dev.emi.emi.api.recipe.EmiRecipeCategory
import dev.emi.emi.api.stack.EmiStack
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.neoforged.fml.loading.LoadingModList

@EmiEntrypoint
class MyEMIPlugin : EmiPlugin {

    override fun register(registry: EmiRegistry) {
        registry.addEmiStack(EmiStack.of(ModItems.ticketItem))
        registry.addEmiStack(EmiStack.of(ModItems.manifestItem))


        // Class.forName throws ClassNotFoundException when the JEI class is missing, leaving the
        // flag false and skipping recipe registration.
        var jeiPresent = false
        try {
            Class.forName("mezz.jei.api.gui.drawable.IDrawable")
            jeiPresent = Class.forName("mezz.jei.api.gui.drawable.IDrawable") != null
        } catch (_: ClassNotFoundException) {
            LogisticsMod.LOGGER.info("JEI not present; not attempting to add EMI integration")
        }
        if (jeiPresent) {
            // These returns leave register entirely, so with no connection or recipe manager the
            // drag-and-drop handlers below are not registered either.
            val connection = Minecraft.getInstance().connection ?: return
            val recipeManager = connection.recipeManager ?: return
            val deployingCrafts = recipeManager.getAllRecipesFor(ModRecipeTypes.DEPLOYING_WITH_DATA.get()) ?: return
            for (recipe in deployingCrafts) {
                // Each recipe holder supplies its id and the displayable recipe value.
                registry.addRecipe(EmiFakeDeployingRecipe(recipe.id(), recipe.value))
            }
            registry.addCategory(CUSTOM_DEPLOYING_CATEGORY)
            registry.addWorkstation(CUSTOM_DEPLOYING_CATEGORY, DEPLOYER_WORKSTATION)
        }

        // SlotBased takes a function listing the slots that accept drops, here the menu's ghost
        // slots, and the callback run when an ingredient lands on one.
        registry.addDragDropHandler(
            TicketCrateScreen::class.java, EmiDragDropHandler.SlotBased(
                { it.menu.ghostSlots }) { screen, slot, emiIngredient ->
            TicketCrateScreenDragDropHandler.handleDragDrop(screen, slot, emiIngredient)
        })

        registry.addDragDropHandler(
            FilterRequesterScreen::class.java, EmiDragDropHandler.SlotBased(
                { it.menu.ghostSlots }) { screen, slot, emiIngredient ->
            FilterRequesterScreenDragDropHandler.handleDragDrop(screen, slot, emiIngredient)
        })

    }

    companion object {
        val DEPLOYER_WORKSTATION = EmiStack.of(AllBlocks.DEPLOYER)
        val CUSTOM_DEPLOYING_CATEGORY = EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("createmetalogistics", "custom_deploying"),
            DEPLOYER_WORKSTATION
        )

        /**
         * Scans the loading mod list and returns true on the first mod with id emi, false if none
         * matches.
         */
        fun isEMILoaded(): Boolean {
            for (mod in LoadingModList.get().mods) {
                if (mod.modId == "emi") {
                    return true
                }
            }
            return false
        }
    }
}
