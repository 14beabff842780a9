/*
 * Lets JEI drag-and-drop place items into the ticket crate's ghost slots. getTargetsTyped returns
 * one target per ghost slot for item-stack ingredients and an empty list for any other type.
 * Calling accept on a target writes the slot and reports the edit to the menu.
 */
package com.belbezo.createmetalogistics.integration.jei

import com.belbezo.createmetalogistics.screen.custom.TicketCrateMenu
import com.belbezo.createmetalogistics.screen.custom.TicketCrateScreen
import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import mezz.jei.api.gui.handlers.IGhostIngredientHandler.Target
import mezz.jei.api.ingredients.ITypedIngredient
import net.minecraft.client.renderer.Rect2i
import net.minecraft.world.item.ItemStack

object TicketCrateScreenGhostHandler: IGhostIngredientHandler<TicketCrateScreen> {
    override fun <I : Any?> getTargetsTyped(
        gui: TicketCrateScreen,
        ingredient: ITypedIngredient<I?>,
        doStart: Boolean
    ): MutableList<Target<I?>?> {
        val menu: TicketCrateMenu = gui.menu
        if (ingredient.getType() != VanillaTypes.ITEM_STACK) return mutableListOf<Target<I?>?>()


        val targets: MutableList<Target<I?>?> = mutableListOf()

        for (slot in menu.ghostSlots) {
            targets.add(object : Target<I?> {
                override fun accept(ingredient: I?) {
                    // Unlike the filter requester handler, any item stack is accepted here; the
                    // slot keeps a one-item copy, while editSlot gets the slot's index in
                    // ghostSlots and the original stack.
                    slot.set((ingredient as ItemStack).copyWithCount(1))
                    menu.editSlot(menu.ghostSlots.indexOf(slot), ingredient)
                }

                override fun getArea(): Rect2i {
                    return Rect2i(gui.guiLeft + slot.x, gui.guiTop + slot.y, 16, 16)
                }
            })
        }

        return targets
    }

    override fun onComplete() {
    }
}
