/*
 * Drops the first stack of a dragged EMI ingredient into a ticket crate ghost slot as a single
 * item, then reports the slot's index within the menu's ghost slots, together with the dragged
 * stack, to menu.editSlot. Unlike the filter handler, it does no item check.
 */
package com.belbezo.createmetalogistics.integration.emi

import com.belbezo.createmetalogistics.screen.custom.TicketCrateScreen
import dev.emi.emi.api.stack.EmiIngredient
import net.minecraft.world.inventory.Slot
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn

@OnlyIn(Dist.CLIENT)
object TicketCrateScreenDragDropHandler {

    fun handleDragDrop(screen: TicketCrateScreen, slot: Slot, emiIngredient: EmiIngredient) {
        // An ingredient with no stacks is ignored.
        val stack = emiIngredient.emiStacks.firstOrNull() ?: return
        val itemStack = stack.itemStack

        slot.set(itemStack.copyWithCount(1))

        // Which ghost slot was it?
        val slotIndex = screen.menu.ghostSlots.indexOf(slot)

        // Callback
        screen.menu.editSlot(slotIndex, itemStack)
    }

}
