/*
 * Create item-filter attribute that matches stacks by the package address stored in their TICKET
 * component. appliesTo compares that address with the filter's address through Create's
 * PackageItem.matchAddress. Type offers at most one attribute per stack, built from the stack's
 * own address. Both codecs carry only the address string.
 */
package com.belbezo.createmetalogistics.item.attribute

import com.mojang.serialization.Codec
import com.mojang.serialization.MapCodec
import com.simibubi.create.content.logistics.box.PackageItem
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType
import com.belbezo.createmetalogistics.component.ModDataComponents
import io.netty.buffer.ByteBuf
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level

@JvmRecord
data class ForwardingAddressAttribute(val address: String) : ItemAttribute {
    override fun getType(): ItemAttributeType = Type

    override fun getTranslationKey(): String = "forwarding_address"

    override fun getTranslationParameters(): Array<Any> = arrayOf(address)

    /**
     * A stack without a ticket, or with a ticket whose packageAddress is null, is rejected before
     * any address comparison.
     */
    override fun appliesTo(stack: ItemStack, world: Level): Boolean {
        // stacks without a forwarding address never match
        val targetAddress = extractForwardingAddress(stack) ?: return false
        return PackageItem.matchAddress(targetAddress, address)
    }

    companion object {
        /**
         * The map codec stores the address as a plain string under the key "value".
         */
        val CODEC: MapCodec<ForwardingAddressAttribute> = Codec.STRING.xmap(
            { ForwardingAddressAttribute(it) },
            { it.address }).fieldOf("value")

        /**
         * On the network the attribute is just a UTF-8 string, mapped to and from the record.
         */
        val STREAM_CODEC: StreamCodec<ByteBuf, ForwardingAddressAttribute> = ByteBufCodecs.STRING_UTF8.map(
            { ForwardingAddressAttribute(it) },
            { it.address }
        )

        private fun extractForwardingAddress(stack: ItemStack): String? {
            return stack.get(ModDataComponents.TICKET)?.packageAddress
        }
    }

    object Type : ItemAttributeType {
        override fun createAttribute(): ItemAttribute = ForwardingAddressAttribute("")

        override fun getAllAttributes(stack: ItemStack, level: Level): List<ItemAttribute> {
            val list = mutableListOf<ItemAttribute>()
            // Returns an empty list when the stack has no address, so filters offer nothing to
            // pick for it.
            extractForwardingAddress(stack)?.let { list.add(ForwardingAddressAttribute(it)) }
            return list
        }

        override fun codec(): MapCodec<out ItemAttribute> = CODEC

        override fun streamCodec(): StreamCodec<in RegistryFriendlyByteBuf, out ItemAttribute> = STREAM_CODEC
    }
}
