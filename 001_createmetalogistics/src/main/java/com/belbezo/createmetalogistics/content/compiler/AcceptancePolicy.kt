/*
 * Picks how a ticket stack becomes a package request. processTicketWith reads the stack's
 * TicketData and checks it against the linked network with filterHasInNetwork. It reports what to
 * send and what to output through two callbacks, and returns the stack that should remain. The
 * companion maps policies to integer ids for the stream codec.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.util.filterHasInNetwork
import io.netty.buffer.ByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.util.ByIdMap
import net.minecraft.world.item.ItemStack
import java.util.function.IntFunction

enum class AcceptancePolicy {
    ACCEPT_PARTIAL_CONSUME_ALL,             // Sends the whole request and always consumes the ticket

    REQUIRE_ALL,                            // Sends only if the network has everything, otherwise keeps the ticket
    ACCEPT_PARTIAL_CONSUME_PART;            // Sends what the network has and outputs a ticket for the rest

    /**
     * Keys are built from the lowercased constant name, so REQUIRE_ALL reads
     * menu.createmetalogistics.stock_manifest_compiler.require_all.description, and renaming a
     * constant changes its keys.
     */
    open fun getDescription(): Component {
        return Component.translatable("menu.createmetalogistics.stock_manifest_compiler." + name.lowercase() + ".description")
    }

    open fun getName(): Component {
        return Component.translatable("menu.createmetalogistics.stock_manifest_compiler." + name.lowercase())
    }

    /**
     * Returns the stack to keep rather than changing the input. That is a copy with one fewer
     * ticket when a request went out, so a stack of 3 becomes 2, or the same instance otherwise.
     */
    inline fun processTicketWith(
        stack: ItemStack,
        behaviour: LogisticallyLinkedBehaviour,
        sendRequest: (TicketData) -> Unit,
        placeInOutput: (TicketData) -> Unit,
    ): ItemStack {
        val data = stack.getTicketData()
        return when (this) {
            ACCEPT_PARTIAL_CONSUME_ALL -> {
                sendRequest(data)
                stack.copyWithCount(stack.count - 1)
            }
            REQUIRE_ALL -> {
                // Only the second element of the pair decides here, and any entry in it leaves the
                // ticket untouched with nothing sent.
                val remainder = data.filterHasInNetwork(behaviour).second
                if (remainder.isEmpty()) {
                    sendRequest(data)
                    stack.copyWithCount(stack.count - 1)
                } else {
                    stack
                }
            }
            ACCEPT_PARTIAL_CONSUME_PART -> {
                val (itemsHasInNetwork, remainder) = data.filterHasInNetwork(behaviour)
                if (remainder.isEmpty()) {
                    sendRequest(data)
                    stack.copyWithCount(stack.count - 1)
                } else {
                    // Both halves keep the address and network ids, and only the item list is
                    // split between them.
                    val acceptData: TicketData = data.copy(list = itemsHasInNetwork)
                    val remainderData: TicketData = data.copy(list = remainder)
                    sendRequest(acceptData)
                    placeInOutput(remainderData)
                    stack.copyWithCount(stack.count - 1)
                }
            }
        }
    }

    companion object {
        val default: AcceptancePolicy = ACCEPT_PARTIAL_CONSUME_ALL

        /**
         * Ids are ordinals, so reordering entries changes their ids. With ZERO, an out-of-range id
         * such as 7 decodes to ACCEPT_PARTIAL_CONSUME_ALL.
         */
        val BY_ID: IntFunction<AcceptancePolicy> = ByIdMap.continuous(
            { it.ordinal }, entries.toTypedArray(), ByIdMap.OutOfBoundsStrategy.ZERO
        )

        val ID_STREAM_CODEC: StreamCodec<ByteBuf, AcceptancePolicy> = ByteBufCodecs.idMapper(
            BY_ID, { obj: AcceptancePolicy -> obj.ordinal }
        )

        fun ItemStack.getTicketData(): TicketData {
            // The !! throws NullPointerException when the stack has no ticket component.
            return this[ModDataComponents.TICKET]!!
        }

        /**
         * The JvmName keeps this from clashing with the extension above, which compiles to the
         * same JVM signature.
         */
        @JvmName("ticketDataOf")
        fun getTicketData(stack: ItemStack): TicketData = stack.getTicketData()
    }
}
