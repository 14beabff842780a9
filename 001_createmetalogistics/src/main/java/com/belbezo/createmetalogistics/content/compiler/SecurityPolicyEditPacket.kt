/*
 * Carries a requested security policy change for the block at a given position from client to
 * server. The codec encodes the position and then the policy. The server handler looks up the
 * block entity at that position in the sending player's level and passes the player and policy to
 * playerTryMakeEdit.
 */
package com.belbezo.createmetalogistics.content.compiler

import io.netty.buffer.ByteBuf
import net.minecraft.core.BlockPos
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

data class SecurityPolicyEditPacket(val blockPos: BlockPos, val newPolicy: SecurityPolicy) : CustomPacketPayload {

    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload> = TYPE

    companion object {
        val TYPE: CustomPacketPayload.Type<SecurityPolicyEditPacket> =
            CustomPacketPayload.Type(
                ResourceLocation.fromNamespaceAndPath(
                    "createmetalogistics",
                    "stock_manifest_compiler_security_edit"))

        /**
         * Field order here fixes the wire layout, so the sending and receiving sides must both use
         * this codec.
         */
        val STREAM_CODEC: StreamCodec<ByteBuf, SecurityPolicyEditPacket> = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SecurityPolicyEditPacket::blockPos,
            SecurityPolicy.ID_STREAM_CODEC, SecurityPolicyEditPacket::newPolicy,
            ::SecurityPolicyEditPacket)

        object ServerPayloadHandler {
            fun handlePacket(packet: SecurityPolicyEditPacket, context: IPayloadContext) {
                val be = context.player().level().getBlockEntity(packet.blockPos)
                // If there is no block entity at the position, or it is any other type, the packet
                // is ignored.
                if (be is StockManifestCompilerBlockEntity) be.playerTryMakeEdit(context.player(), packet.newPolicy)
            }
        }
    }
}
