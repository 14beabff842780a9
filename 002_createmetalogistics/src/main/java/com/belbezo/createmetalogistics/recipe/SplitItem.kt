/*
 * Splits a ticket or manifest stack into two copies, one carrying the entries to keep and one the
 * entries to remove, and wraps such a split as a deployer crafting result. bySplitting takes one
 * of the split functions plus a getter that picks the two lists, and nothing runs until its
 * returned lambda is invoked.
 */
package com.belbezo.createmetalogistics.recipe

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity
import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import net.minecraft.world.item.ItemStack

fun splitTicket(
    stack: ItemStack,
    keep: List<BigItemStack>,
    remove: List<BigItemStack>
): Pair<ItemStack, ItemStack> {
    // The stack must carry a ticket component, or the !! throws.
    val ticketData = stack.get(ModDataComponents.TICKET)!!

    // An empty list yields ItemStack.EMPTY rather than a copy, so a side with no entries produces
    // no item, and the input stack itself is never modified.
    val craftingResult = if (keep.isNotEmpty()) stack.copy().apply {
        set(ModDataComponents.TICKET, ticketData.copy(keep))
    } else ItemStack.EMPTY

    val removeResult = if (remove.isNotEmpty()) stack.copy().apply {
        set(ModDataComponents.TICKET, ticketData.copy(remove))
    } else ItemStack.EMPTY

    return Pair(craftingResult, removeResult)
}

fun splitManifest(
    stack: ItemStack,
    keep: List<BigItemStack>,
    remove: List<BigItemStack>
): Pair<ItemStack, ItemStack> {
    // Same rules as splitTicket, applied to the manifest component.
    val manifestData = stack.get(ModDataComponents.MANIFEST)!!

    val craftingResult = if (keep.isNotEmpty()) stack.copy().apply {
        set(ModDataComponents.MANIFEST, manifestData.copy(keep))
    } else ItemStack.EMPTY

    val removeResult = if (remove.isNotEmpty()) stack.copy().apply {
        set(ModDataComponents.MANIFEST, manifestData.copy(remove))
    } else ItemStack.EMPTY

    return Pair(craftingResult, removeResult)
}

// Returns a deferred crafting result; the split-off part goes to the deployer's inventory.
fun <T> bySplitting(
    deployer: DeployerBlockEntity,
    stack: ItemStack,
    split: (ItemStack, T, T) -> Pair<ItemStack, ItemStack>,
    getter: (ItemStack) -> Pair<T, T>
) = {
        val (keep, remove) = getter(stack)
        val (craftingResult, removeResult) = split(
            stack,
            keep,
            remove
        )
        if (!removeResult.isEmpty) {
            // This runs on every invocation of the returned lambda, not when bySplitting is
            // called.
            deployer.player.inventory.add(removeResult)
        }

        craftingResult
    }
