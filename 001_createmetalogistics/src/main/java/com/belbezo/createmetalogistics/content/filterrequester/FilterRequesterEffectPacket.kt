/*
 * Carries a block position and a success flag between sides; the codec serializes them, and the
 * handler finds the block entity at that position in the player's level and plays its effect with
 * the flag.
 */
package com.belbezo.createmetalogistics.content.filterrequester

import net.minecraft.core.BlockPos
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

data class FilterRequesterEffectPacket(val blockPos: BlockPos, val success: Boolean) : CustomPacketPayload {
    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload> = TYPE

    companion object {
        val TYPE =
            CustomPacketPayload.Type<FilterRequesterEffectPacket>(
                ResourceLocation.fromNamespaceAndPath("createmetalogistics", "filter_requester_effect")
            )
        /**
         * The composite writes the position first and the boolean second, so sender and receiver
         * must share this order or decoding misreads the fields.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, FilterRequesterEffectPacket> = StreamCodec.composite(
            BlockPos.STREAM_CODEC, FilterRequesterEffectPacket::blockPos,
            ByteBufCodecs.BOOL, FilterRequesterEffectPacket::success,
            ::FilterRequesterEffectPacket
        )

        object ClientPayloadHandler {
            fun handlePacket(packet: FilterRequesterEffectPacket, context: IPayloadContext) {
                val level = context.player().level()
                val be = level.getBlockEntity(packet.blockPos)
                // Skips positions with no block entity or one of another type, such as after the
                // block was replaced.
                if (be is FilterRequesterBlockEntity) {
                    be.playEffect(packet.success)
                }
            }
        }
    }
}
