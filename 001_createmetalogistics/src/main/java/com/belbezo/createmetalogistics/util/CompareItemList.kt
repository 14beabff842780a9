/*
 * Order-sensitive equality checks for item lists. Two lists match only if they have the same size
 * and, at every index, the same item with the same components and the same count. Two empty lists
 * count as equal.
 */
package com.belbezo.createmetalogistics.util

import com.simibubi.create.content.logistics.BigItemStack
import net.minecraft.world.item.ItemStack

fun List<BigItemStack>.areEqualBigItemStack(list2: List<BigItemStack>): Boolean {
    val list1 = this
    if (list1.size != list2.size) return false

    for (i in list1.indices) {
        if (!ItemStack.isSameItemSameComponents(list1[i].stack, list2[i].stack) || list1[i].count != list2[i].count) {
            return false
        }
    }
    return true
}

fun areEqualItemStack(list1: List<ItemStack>, list2: List<ItemStack>): Boolean {
    if (list1.size != list2.size) return false

    for (i in list1.indices) {
        if (!ItemStack.isSameItemSameComponents(list1[i], list2[i]) || list1[i].count != list2[i].count) {
            return false
        }
    }
    return true
}
