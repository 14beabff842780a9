/*
 * Lets JEI drag-and-drop place items into the filter requester's ghost slots. For an item-stack
 * ingredient, getTargetsTyped builds one target per ghost slot of the screen's menu; JEI uses each
 * target's area to find the slot under the cursor and calls accept when the item is dropped there.
 * Any other ingredient type gets an empty list, so nothing can be dropped.
 */
package com.belbezo.createmetalogistics.integration.jei

import com.belbezo.createmetalogistics.screen.custom.FilterRequesterMenu
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterScreen
import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.gui.handlers.IGhostIngredientHandler
import mezz.jei.api.gui.handlers.IGhostIngredientHandler.Target
import mezz.jei.api.ingredients.ITypedIngredient
import net.minecraft.client.renderer.Rect2i
import net.minecraft.world.item.ItemStack

object FilterRequesterScreenGhostHandler : IGhostIngredientHandler<FilterRequesterScreen> {
    override fun <I : Any?> getTargetsTyped(
        gui: FilterRequesterScreen,
        ingredient: ITypedIngredient<I?>,
        doStart: Boolean
    ): MutableList<Target<I?>?> {
        val menu: FilterRequesterMenu = gui.menu
        if (ingredient.getType() != VanillaTypes.ITEM_STACK) return mutableListOf<Target<I?>?>()


        val targets: MutableList<Target<I?>?> = mutableListOf()

        for (slot in menu.ghostSlots) {
            targets.add(object : Target<I?> {
                override fun accept(ingredient: I?) {
                    val stack = ingredient as ItemStack
                    // A stack the menu rejects leaves the slot untouched; an accepted one is
                    // stored as a one-item copy, so a dragged stack of 64 shows as 1, while
                    // filterItemChanged still receives the original stack.
                    if (!menu.canUseAsFilterItem(stack)) return
                    slot.set(stack.copyWithCount(1))
                    menu.filterItemChanged(stack)
                }

                override fun getArea(): Rect2i {
                    // Slot x and y are relative to the GUI's top-left corner, so guiLeft and
                    // guiTop are added to get screen coordinates; 16x16 is the size of one item
                    // icon.
                    return Rect2i(gui.guiLeft + slot.x, gui.guiTop + slot.y, 16, 16)
                }
            })
        }

        return targets
    }

    override fun onComplete() {
    }
}
