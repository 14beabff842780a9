/*
 * Carries a client's request to change the acceptance policy of the stock manifest compiler at a
 * block position. On the server, the handler looks up the block entity at that position in the
 * sending player's level. If it is a StockManifestCompilerBlockEntity, the player and policy go to
 * playerTryMakeEdit; otherwise the packet is ignored without any reply.
 */
package com.belbezo.createmetalogistics.content.compiler

import io.netty.buffer.ByteBuf
import net.minecraft.core.BlockPos
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

data class AcceptancePolicyEditPacket(val blockPos: BlockPos, val newPolicy: AcceptancePolicy) : CustomPacketPayload {
    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload> {
        return TYPE
    }

    companion object {
        val TYPE: Type<AcceptancePolicyEditPacket> = Type(ResourceLocation.fromNamespaceAndPath("createmetalogistics", "stock_manifest_compiler_acceptance_edit"))
        /**
         * The order of the codec entries fixes the wire order, position first and then policy, and
         * both sides must use this same codec.
         */
        val STREAM_CODEC: StreamCodec<ByteBuf, AcceptancePolicyEditPacket> = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            AcceptancePolicyEditPacket::blockPos,
            AcceptancePolicy.ID_STREAM_CODEC,
            AcceptancePolicyEditPacket::newPolicy,
            ::AcceptancePolicyEditPacket
        )

        object ServerPayloadHandler {
            fun handlePacket(packet: AcceptancePolicyEditPacket, context: IPayloadContext) {
                val level = context.player().level()
                val blockEntity = level.getBlockEntity(packet.blockPos)
                if (blockEntity is StockManifestCompilerBlockEntity)
                    blockEntity.playerTryMakeEdit(context.player(), packet.newPolicy)
            }
        }
    }
}
