/*
 * Holds one big item stack plus an optional package address, with a map codec for saved data and a
 * stream codec for the network. It can also turn itself into a ticket item that carries TicketData
 * stamped with the owner of a logistics network.
 */
package com.belbezo.createmetalogistics.content.ticketcrate

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.util.getOwnerOptional
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.world.item.ItemStack
import java.util.Optional

data class PartialTicketItemEntry(
    val item: BigItemStack,
    val packageAddress: Optional<String> = Optional.empty(),
) {
    companion object {
        /**
         * An entry saved without a packageAddress key decodes to Optional.empty, so older or
         * address-less data still loads.
         */
        val CODEC: Codec<PartialTicketItemEntry> =
            RecordCodecBuilder.create { instance ->
                instance
                    .group(
                        BigItemStack.CODEC.fieldOf("item").forGetter { it.item },
                        Codec.STRING.optionalFieldOf("packageAddress").forGetter { it.packageAddress },
                    ).apply(instance, ::PartialTicketItemEntry)
            }
        /**
         * The optional string is written with a presence marker ahead of the text, which keeps
         * empty addresses distinct from absent ones.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, PartialTicketItemEntry> =
            StreamCodec.composite<RegistryFriendlyByteBuf, PartialTicketItemEntry, BigItemStack, Optional<String>>(
                BigItemStack.STREAM_CODEC,
                PartialTicketItemEntry::item,
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8),
                PartialTicketItemEntry::packageAddress,
                ::PartialTicketItemEntry,
            )
    }

    /**
     * Builds a single-entry ticket whose item list holds only this entry's stack.
     */
    fun toTicketItemWithNetwork(
        networkBehaviour: LogisticallyLinkedBehaviour,
        defaultAddress: String = "",
    ): ItemStack {
        val owner = networkBehaviour.getOwnerOptional()
        // The address falls back to defaultAddress, so an entry without an address and
        // defaultAddress "A" gives a ticket addressed to "A". originNetworkId is always left empty
        // here, and the owner comes from getOwnerOptional on the given behaviour.
        val data =
            TicketData(
                list = listOf(item),
                packageAddress = packageAddress.orElse(defaultAddress),
                originNetworkId = Optional.empty(),
                requestNetworkOwnerId = owner,
            )

        // Creates a fresh ticket stack with a count of one and attaches the data under the TICKET
        // component.
        val itemStack = ItemStack(ModItems.ticketItem.get())
        itemStack.set(ModDataComponents.TICKET, data)
        return itemStack
    }
}
