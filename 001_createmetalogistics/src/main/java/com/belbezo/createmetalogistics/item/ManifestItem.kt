/*
 * Shows the contents of a manifest item's MANIFEST data component as tooltip lines. The tooltip
 * gives a count line (with slice bounds when relevant), optional origin lines and a preview of the
 * entries. The companion's nbtSize measures a tag by writing it to a temporary Netty buffer and
 * reading it back through an unlimited NbtAccounter.
 */
package com.belbezo.createmetalogistics.item

import com.simibubi.create.foundation.mixin.accessor.NbtAccounterAccessor
import com.belbezo.createmetalogistics.component.ModDataComponents

import io.netty.buffer.Unpooled

import net.minecraft.ChatFormatting
import net.minecraft.nbt.NbtAccounter
import net.minecraft.nbt.Tag
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag

class ManifestItem(settings: Item.Properties) : Item(settings) {
    override fun appendHoverText(
        stack: ItemStack,
        context: TooltipContext,
        tooltipComponents: MutableList<Component>,
        tooltipFlag: TooltipFlag
    ) {
        val data = stack[ModDataComponents.MANIFEST]
        // Without manifest data, only the parent's tooltip lines are added.
        if (data != null) {
            val rangeStart = data.sourceRangeStart
            val rangeEnd = data.sourceRangeEnd
            val component1: MutableComponent =
                if (rangeStart.isPresent() && rangeEnd.isPresent() && !(rangeStart.get() == 0 && rangeEnd.get() == data.sourceSize)) {
                    Component.translatable(
                        "item.createmetalogistics.manifest.tooltip1_slice",
                        data.list.size,
                        data.sourceSize,
                        rangeStart.get() + 1,
                        rangeEnd.get()
                    )
                } else {
                    Component.translatable(
                        "item.createmetalogistics.manifest.tooltip1",
                        data.list.size,
                        data.sourceSize
                    )
                }
            tooltipComponents.add(component1)
            // Holding alt adds two further lines, one for the origin network id and one for the
            // origin network owner id, each formatted by forTooltipLong.
            if (tooltipFlag.hasAltDown()) {
                val component2: MutableComponent = Component.translatable(
                    "item.createmetalogistics.manifest.tooltip2",
                    forTooltipLong(data.originNetworkId)
                )
                tooltipComponents.add(component2)
            }
            if (tooltipFlag.hasAltDown()) {
                val component3: MutableComponent = Component.translatable(
                    "item.createmetalogistics.manifest.tooltip3",
                    forTooltipLong(data.originNetworkOwnerId)
                )
                tooltipComponents.add(component3)
            }
            // Shift raises the preview from one entry to ten. For example, a four-entry list
            // without shift shows one entry followed by "...". With shift it shows all four
            // entries and no ellipsis.
            val maxItems = if (tooltipFlag.hasShiftDown()) 10 else 1
            for (i in 0 until minOf(maxItems, data.list.size)) {
                val entry = data.list[i]
                val itemComponent =
                    Component.literal("  ").append(entry.stack.hoverName).append(" x" + entry.count)
                        .withStyle(ChatFormatting.DARK_GRAY)
                tooltipComponents.add(itemComponent)
            }
            if (data.list.size > maxItems) {
                val listComponent = Component.literal("  ...").withStyle(ChatFormatting.DARK_GRAY)
                tooltipComponents.add(listComponent)
            }
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag)
    }

    companion object {
        /**
         * Writing the tag and reading it back makes the accounter tally the read. The usage is
         * taken through Create's NbtAccounterAccessor, and the buffer is released before the size
         * is returned.
         */
        fun nbtSize(data: Tag): Long {
            val buf = FriendlyByteBuf(Unpooled.buffer())
            buf.writeNbt(data)
            val sizeTracker = NbtAccounter.unlimitedHeap()
            buf.readNbt(sizeTracker)

            val size: Long = (sizeTracker as NbtAccounterAccessor).`create$getUsage`()
            buf.release()
            return size
        }
    }
}
