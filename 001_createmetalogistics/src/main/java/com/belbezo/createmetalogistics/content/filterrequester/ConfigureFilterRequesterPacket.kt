/*
 * Carries a player's filter requester settings from client to server. STREAM_CODEC writes and
 * reads the six fields in declaration order under the TYPE id. On the server, the handler looks up
 * the block entity at the given position in the sender's level and passes the values to
 * playerTryConfigure. Nothing is applied if that position holds anything other than a
 * FilterRequesterBlockEntity.
 */
package com.belbezo.createmetalogistics.content.filterrequester

import net.minecraft.core.BlockPos
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.network.handling.IPayloadContext

data class ConfigureFilterRequesterPacket(
    val blockPos: BlockPos,
    val filterItemStack: ItemStack,
    val amountToRequest: Int,
    val encodedTargetAddress: String,
    val allowPartialRequests: Boolean,
    val filterPolicy: FilterPolicy,
) : CustomPacketPayload {
    companion object {
        val TYPE: CustomPacketPayload.Type<ConfigureFilterRequesterPacket> = CustomPacketPayload.Type<ConfigureFilterRequesterPacket>(
            ResourceLocation.fromNamespaceAndPath("createmetalogistics", "configure_filter_requester"))

        /**
         * Fields are encoded and decoded in exactly this order, so reordering or changing an entry
         * changes the wire format for both sides. OPTIONAL_STREAM_CODEC also accepts an empty
         * filter stack.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, ConfigureFilterRequesterPacket>  = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ConfigureFilterRequesterPacket::blockPos,
            ItemStack.OPTIONAL_STREAM_CODEC, ConfigureFilterRequesterPacket::filterItemStack,
            ByteBufCodecs.INT, ConfigureFilterRequesterPacket::amountToRequest,
            ByteBufCodecs.STRING_UTF8, ConfigureFilterRequesterPacket::encodedTargetAddress,
            ByteBufCodecs.BOOL, ConfigureFilterRequesterPacket::allowPartialRequests,
            FilterPolicy.ID_STREAM_CODEC, ConfigureFilterRequesterPacket::filterPolicy,
            ::ConfigureFilterRequesterPacket
        )

        object ServerPayloadHandler {
            fun handlePacket(packet: ConfigureFilterRequesterPacket, context: IPayloadContext) {
                // The level comes from the sending player, so the lookup only sees the world that
                // player is currently in.
                val blockEntity: BlockEntity? = context.player().level().getBlockEntity(packet.blockPos);
                if (blockEntity is FilterRequesterBlockEntity) {
                    blockEntity.playerTryConfigure(context.player(), packet.filterItemStack, packet.amountToRequest, packet.encodedTargetAddress, packet.allowPartialRequests, packet.filterPolicy)
                }
            }
        }
    }

    /**
     * Returns the shared TYPE, which identifies this payload for its codec and handler.
     */
    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload?> {
        return TYPE
    }
}
