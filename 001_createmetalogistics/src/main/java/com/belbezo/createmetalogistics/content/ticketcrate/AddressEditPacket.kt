/*
 * Carries a block position and a new address string, and its handler applies that address to a
 * ticket crate in the sending player's level. TYPE identifies the payload, and STREAM_CODEC writes
 * the position followed by the string and reads them back into the constructor in the same order.
 * The handler looks up the block entity at the position. Only when that is a
 * TicketCrateBlockEntity does it hand the player and the address to playerTrySetAddress.
 */
package com.belbezo.createmetalogistics.content.ticketcrate

import io.netty.buffer.ByteBuf
import net.minecraft.core.BlockPos
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

data class AddressEditPacket(
    val blockPos: BlockPos,
    val newAddress: String,
) : CustomPacketPayload {

    companion object {
        val TYPE =
            CustomPacketPayload.Type<AddressEditPacket>(
                ResourceLocation.fromNamespaceAndPath(
                    "createmetalogistics",
                    "ticket_crate_address_edit",
                ),
            )
        /**
         * Encoding and decoding must use the same field order, position then UTF-8 string, or the
         * fields are read back wrongly.
         */
        val STREAM_CODEC: StreamCodec<ByteBuf, AddressEditPacket> =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC,
                AddressEditPacket::blockPos,
                ByteBufCodecs.STRING_UTF8,
                AddressEditPacket::newAddress,
                ::AddressEditPacket,
            )

        object ServerPayloadHandler {
            fun handlePacket(
                packet: AddressEditPacket,
                context: IPayloadContext,
            ) {
                val level = context.player().level()
                val blockEntity = level.getBlockEntity(packet.blockPos)
                // An empty position or any other kind of block entity is ignored, and no reply is
                // sent.
                if (blockEntity is TicketCrateBlockEntity) {
                    blockEntity.playerTrySetAddress(context.player(), packet.newAddress)
                }
            }
        }
    }

    /**
     * Returns the shared TYPE constant, so every instance reports the same payload id.
     */
    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload> {
        return TYPE
    }
}
