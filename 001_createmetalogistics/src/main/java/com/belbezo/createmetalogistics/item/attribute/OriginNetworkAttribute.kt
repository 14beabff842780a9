/*
 * Lets Create item filters match stacks by the id of the network they originated from.
 * extractOriginNetwork checks the MANIFEST component's originNetworkId, then the TICKET
 * component's originNetworkId, and returns null when both are absent or empty. appliesTo tests
 * that lookup against the stored uuid, while Type.getAllAttributes turns it into at most one
 * attribute for the filter to offer. Serialization covers only the uuid.
 */
package com.belbezo.createmetalogistics.item.attribute

import com.mojang.serialization.MapCodec
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType
import com.belbezo.createmetalogistics.component.ModDataComponents
import io.netty.buffer.ByteBuf
import net.minecraft.core.UUIDUtil
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import java.util.UUID

@JvmRecord
data class OriginNetworkAttribute(val uuid: UUID) : ItemAttribute {

    companion object {
        /**
         * Encodes the attribute as a "value" field holding the UUID, converting through the
         * constructor and the uuid property.
         */
        val CODEC: MapCodec<OriginNetworkAttribute> = UUIDUtil.CODEC.xmap(
            { OriginNetworkAttribute(it) },
            { it.uuid }
        ).fieldOf("value")

        val STREAM_CODEC: StreamCodec<ByteBuf, OriginNetworkAttribute> = UUIDUtil.STREAM_CODEC.map(
            { OriginNetworkAttribute(it) },
            { it.uuid }
        )

        // Manifest origin takes precedence over the ticket's origin
        private fun extractOriginNetwork(stack: ItemStack): UUID? {
            val manifest = stack.get(ModDataComponents.MANIFEST)
            // An empty originNetworkId on the manifest falls back to the ticket rather than
            // returning null.
            if (manifest != null && manifest.originNetworkId.isPresent) {
                return manifest.originNetworkId.get()
            }
            val ticket = stack.get(ModDataComponents.TICKET)
            if (ticket != null && ticket.originNetworkId.isPresent) {
                return ticket.originNetworkId.get()
            }
            return null
        }
    }

    override fun getType(): ItemAttributeType {
        return Type
    }

    override fun getTranslationKey(): String {
        return "origin_network"
    }

    override fun getTranslationParameters(): Array<Any> {
        return arrayOf(uuid.toString())
    }

    override fun appliesTo(stack: ItemStack, world: Level): Boolean {
        // Returns false whenever no origin id is found, because the stored uuid is never null.
        return extractOriginNetwork(stack) == uuid
    }

    object Type : ItemAttributeType {
        override fun createAttribute(): ItemAttribute {
            return OriginNetworkAttribute(UUID(0, 0))
        }

        /**
         * For example, a stack with only a ticket whose originNetworkId is set yields one
         * attribute carrying that id; a stack with no id yields an empty list.
         */
        override fun getAllAttributes(stack: ItemStack, level: Level): MutableList<ItemAttribute> {
            val attributes = mutableListOf<ItemAttribute>()
            val networkId = extractOriginNetwork(stack)
            if (networkId != null) {
                attributes.add(OriginNetworkAttribute(networkId))
            }
            return attributes
        }

        override fun codec(): MapCodec<out ItemAttribute> {
            return CODEC
        }

        /**
         * Accepts any RegistryFriendlyByteBuf because STREAM_CODEC only needs a plain ByteBuf.
         */
        override fun streamCodec(): StreamCodec<in RegistryFriendlyByteBuf, out ItemAttribute> {
            return STREAM_CODEC
        }
    }
}
