/*
 * A block item for the filter requester. While shift is held it adds two translated tooltip lines,
 * then appends the tooltip of its logistically linked parent.
 */
package com.belbezo.createmetalogistics.item

import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterBlock

import net.minecraft.network.chat.Component
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag

class FilterRequesterBlockItem(block: FilterRequesterBlock, properties: Item.Properties) : LogisticallyLinkedBlockItem(block, properties) {

    override fun appendHoverText(stack: ItemStack, tooltipContext: TooltipContext, tooltipComponents: MutableList<Component>, tooltipFlag: TooltipFlag) {
        // The shift lines are added before the call to super, so they appear above anything the
        // parent adds.
        if (tooltipFlag.hasShiftDown()){
            tooltipComponents.add(Component.translatable("block.createmetalogistics.filter_requester.tooltip1"))
            tooltipComponents.add(Component.translatable("block.createmetalogistics.filter_requester.tooltip2"))
        }
        super.appendHoverText(stack, tooltipContext, tooltipComponents, tooltipFlag)
    }
}
