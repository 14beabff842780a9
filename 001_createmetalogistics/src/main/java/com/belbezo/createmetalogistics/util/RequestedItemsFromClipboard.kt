/*
 * Reads and clears the open requests written on a Create clipboard. Both functions pick the same
 * entries: those with an item icon that are not yet checked off.
 */
package com.belbezo.createmetalogistics.util

import com.simibubi.create.AllDataComponents
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packager.InventorySummary
import net.minecraft.world.item.ItemStack

fun requestedItemsFromClipboard(clipboard: ItemStack): List<BigItemStack> {
    val pages = clipboard.get(AllDataComponents.CLIPBOARD_CONTENT) ?: return emptyList()
    val items = InventorySummary()
    for (page in pages.pages())
        for (entry in page)
            if (!entry.icon.isEmpty && !entry.checked)
                // InventorySummary merges entries for the same item, so lines of 16 and 32 of one
                // item come back as one stack of 48.
                items.add(BigItemStack(entry.icon, entry.itemAmount))
    return items.stacksByCount
}

fun clearRequestedItemsFromClipboard(clipboard: ItemStack) {
    val pages = clipboard.get(AllDataComponents.CLIPBOARD_CONTENT) ?: return
    for (page in pages.pages())
        for (entry in page)
            if (!entry.icon.isEmpty && !entry.checked)
                entry.checked = true
    // Written back to the stack so the checked marks are kept. A clipboard without the component
    // is left unchanged.
    clipboard.set(AllDataComponents.CLIPBOARD_CONTENT, pages)
}
