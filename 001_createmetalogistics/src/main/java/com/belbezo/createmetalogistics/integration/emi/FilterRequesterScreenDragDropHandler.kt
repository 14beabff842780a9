/*
 * Handles an EMI ingredient dropped on a filter requester ghost slot: it takes the first stack,
 * drops it if the menu rejects it as a filter, otherwise places a single copy in the slot and
 * notifies the menu.
 */
package com.belbezo.createmetalogistics.integration.emi

import com.belbezo.createmetalogistics.screen.custom.FilterRequesterScreen
import dev.emi.emi.api.stack.EmiIngredient
import net.minecraft.world.inventory.Slot
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn

@OnlyIn(Dist.CLIENT)
object FilterRequesterScreenDragDropHandler {

    fun handleDragDrop(screen: FilterRequesterScreen, slot: Slot, emiIngredient: EmiIngredient) {
        // An ingredient with no stacks is ignored.
        val stack = emiIngredient.emiStacks.firstOrNull() ?: return
        val itemStack = stack.itemStack

        // Filter condition
        if (!screen.menu.canUseAsFilterItem(itemStack)) return

        // Count 1 so the ghost slot shows a marker rather than the dragged amount.
        slot.set(itemStack.copyWithCount(1))

        // Callback
        screen.menu.filterItemChanged(itemStack.copy())
    }

}
