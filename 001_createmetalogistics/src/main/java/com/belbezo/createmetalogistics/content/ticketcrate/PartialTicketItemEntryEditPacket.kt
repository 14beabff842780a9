/*
 * Carries a client's request to set one ticket entry slot of a ticket crate, naming the crate by
 * block position, the slot by an int index and the new entry as an optional value. STREAM_CODEC
 * fixes the wire layout, and ServerPayloadHandler checks any present entry's item count against
 * MAX_ITEM_COUNT before passing all three values to the crate's playerTrySetEntry.
 */
package com.belbezo.createmetalogistics.content.ticketcrate

import java.util.Optional
import net.minecraft.core.BlockPos
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.network.handling.IPayloadContext

/**
 * Calls [TicketCrateBlockEntity.playerTrySetEntry]
 */
data class PartialTicketItemEntryEditPacket(val blockPos: BlockPos,
                                            val slot: Int,
                                            val newTicketEntry: Optional<PartialTicketItemEntry>
) : CustomPacketPayload {

    companion object {
        /**
         * type() returns this identifier so the network layer can match incoming bytes to
         * STREAM_CODEC.
         */
        val TYPE: CustomPacketPayload.Type<PartialTicketItemEntryEditPacket> = CustomPacketPayload.Type(
            ResourceLocation.fromNamespaceAndPath("createmetalogistics", "ticket_crate_entry_edit")
        )

        /**
         * The pairs fix the byte order: position, then slot, then an optional entry, which is
         * decoded and handed to the constructor in that same order.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, PartialTicketItemEntryEditPacket> = StreamCodec.composite(
            BlockPos.STREAM_CODEC, PartialTicketItemEntryEditPacket::blockPos,
            ByteBufCodecs.INT, PartialTicketItemEntryEditPacket::slot,
            ByteBufCodecs.optional(PartialTicketItemEntry.STREAM_CODEC), PartialTicketItemEntryEditPacket::newTicketEntry,
            ::PartialTicketItemEntryEditPacket
        )

        /**
         * Inclusive upper bound: a count of 999 passes the check below, 1000 fails it.
         */
        const val MAX_ITEM_COUNT = 999

        // Handles the packet on the server
        object ServerPayloadHandler {
            fun handlePacket(packet: PartialTicketItemEntryEditPacket, context: IPayloadContext) {
                // check throws IllegalStateException for a count outside 1..999, so the block
                // entity is never reached; an empty optional skips the check entirely.
                packet.newTicketEntry.ifPresent { ticketEntry ->
                    check(!(ticketEntry.item.count < 1 || ticketEntry.item.count > MAX_ITEM_COUNT)) {
                        "Player may not set item count in a ticket entry below 1 or above $MAX_ITEM_COUNT"
                    }
                }

                val level: Level = context.player().level()
                val blockEntity: BlockEntity? = level.getBlockEntity(packet.blockPos)
                // A missing block entity or one of another type drops the request silently; the
                // slot index is passed on unchecked here.
                if (blockEntity is TicketCrateBlockEntity) {
                    blockEntity.playerTrySetEntry(context.player(), packet.slot, packet.newTicketEntry)
                }
            }
        }
    }

    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload> {
        return TYPE
    }
}
