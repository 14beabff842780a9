/*
 * Splits a stack carrying ticket or manifest data into two copies: one holds the kept entries and
 * the other holds the removed entries. A side whose list is empty becomes ItemStack.EMPTY.
 * bySplitting defers the work into a lambda that runs the filter, passes both lists to the split
 * function, gives any non-empty removed copy to the deployer's player inventory, and returns the
 * kept copy.
 */
package com.belbezo.createmetalogistics.util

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
    // The `!!` throws if the stack has no ticket component, so only ticket stacks may be passed
    // in.
    val oldData = stack.get(ModDataComponents.TICKET)!!
    val match =
        if (keep.isNotEmpty()) {
            // Copying leaves the input stack untouched; the copy keeps its count and other
            // components, and only the ticket list is swapped.
            stack.copy().apply {
                set(
                    ModDataComponents.TICKET,
                    oldData.copy(keep)
                )
            }
        } else ItemStack.EMPTY

    val excess =
        if (remove.isNotEmpty()) {
            stack.copy().apply {
                set(
                    ModDataComponents.TICKET,
                    oldData
                        .copy(remove)
                )
            }
        } else ItemStack.EMPTY

    // For example, keep=[A] and remove=[] gives (ticket listing A, EMPTY).
    return match to excess
}

fun splitManifest(
    stack: ItemStack,
    keep: List<BigItemStack?>,
    remove: List<BigItemStack?>
): Pair<ItemStack, ItemStack> {
    // Same as splitTicket but for manifests; null entries in the lists are handed to
    // ManifestData.copy as they are.
    val oldData = stack.get(ModDataComponents.MANIFEST)!!
    val match =
        if (keep.isNotEmpty()) {
            stack.copy().apply {
                set(
                    ModDataComponents.MANIFEST,
                    oldData.copy(keep)
                )
            }
        } else ItemStack.EMPTY

    val excess =
        if (remove.isNotEmpty()) {
            stack.copy().apply {
                set(
                    ModDataComponents.MANIFEST,
                    oldData.copy(remove)
                )
            }
        } else ItemStack.EMPTY

    return match to excess
}

// Splits the stack when invoked; the removed part goes to the deployer's player, the kept part is returned.
inline fun <T> bySplitting(
    deployer: DeployerBlockEntity,
    stack: ItemStack,
    crossinline split: (ItemStack, T, T) -> Pair<ItemStack, ItemStack>,
    crossinline filter: (ItemStack) -> Pair<T, T>
): () -> ItemStack =
    {
        val (keep, remove) = filter(stack)
        val (craftingResult, removeResult) = split(stack, keep, remove)
        if (!removeResult.isEmpty) {
            // The player only receives a stack when the removed list produced one.
            deployer.player.inventory.add(removeResult)
        }
        craftingResult
    }
