/*
 * Carries a request from a client to change the security policy of the stock manifest compiler at
 * a given position. The server decodes it and hands it to that block entity.
 */
package com.belbezo.createmetalogistics.network

import com.belbezo.createmetalogistics.blockentity.StockManifestCompilerBlockEntity
import io.netty.buffer.ByteBuf
import net.minecraft.core.BlockPos
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

data class StockManifestCompilerEditPacket(
    val blockPos: BlockPos,
    val newPolicy: StockManifestCompilerBlockEntity.SecurityPolicy
) : CustomPacketPayload {
    override fun type() = TYPE

    companion object {
        val TYPE = CustomPacketPayload.Type<StockManifestCompilerEditPacket>(
            ResourceLocation.fromNamespaceAndPath("createmetalogistics", "stock_manifest_compiler_edit")
        )

        /**
         * Encodes the position first and the policy second, using the policy's id codec; the
         * constructor rebuilds the packet from the fields in the same order.
         */
        val STREAM_CODEC: StreamCodec<ByteBuf, StockManifestCompilerEditPacket> =
            StreamCodec.composite(
                BlockPos.STREAM_CODEC, StockManifestCompilerEditPacket::blockPos,
                StockManifestCompilerBlockEntity.SecurityPolicy.ID_STREAM_CODEC, StockManifestCompilerEditPacket::newPolicy,
                ::StockManifestCompilerEditPacket
            )

        object ServerPayloadHandler {
            fun handlePacket(packet: StockManifestCompilerEditPacket, context: IPayloadContext) {
                val level = context.player().level()
                val blockEntity = level.getBlockEntity(packet.blockPos)
                // The position comes from the client, so if there is no block entity there, or one
                // that is not a compiler, the packet does nothing. The edit itself is left to
                // playerTryMakeEdit, called with the sending player.
                if (blockEntity !is StockManifestCompilerBlockEntity)
                    return

                blockEntity.playerTryMakeEdit(context.player(), packet.newPolicy)
            }
        }
    }
}
