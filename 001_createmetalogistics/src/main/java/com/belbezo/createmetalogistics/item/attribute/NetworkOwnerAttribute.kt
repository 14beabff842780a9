/*
 * Lets Create item filters match stacks by the owner UUID of the network a package belongs to.
 * extractOwnerId reads the MANIFEST component's originNetworkOwnerId first and otherwise the
 * TICKET component's requestNetworkOwnerId, yielding null when neither holds a value. appliesTo
 * compares that lookup with the stored uuid, and Type.getAllAttributes offers it as the stack's
 * only candidate attribute. Both codecs carry nothing but the uuid.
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
data class NetworkOwnerAttribute(val uuid: UUID) : ItemAttribute {

    companion object {
        /**
         * Stored as a map with a single "value" key; the xmap wraps a decoded UUID and unwraps an
         * attribute for encoding.
         */
        val CODEC: MapCodec<NetworkOwnerAttribute> = UUIDUtil.CODEC.xmap(
            { NetworkOwnerAttribute(it) },
            { it.uuid }
        ).fieldOf("value")

        val STREAM_CODEC: StreamCodec<ByteBuf, NetworkOwnerAttribute> = UUIDUtil.STREAM_CODEC.map(
            { NetworkOwnerAttribute(it) },
            { it.uuid }
        )

        // Manifest owner takes precedence over the ticket's request owner
        private fun extractOwnerId(stack: ItemStack): UUID? {
            val manifest = stack.get(ModDataComponents.MANIFEST)
            // A manifest without an owner id does not end the search; control falls through to the
            // ticket.
            if (manifest != null && manifest.originNetworkOwnerId.isPresent) {
                return manifest.originNetworkOwnerId.get()
            }
            val ticket = stack.get(ModDataComponents.TICKET)
            if (ticket != null && ticket.requestNetworkOwnerId.isPresent) {
                return ticket.requestNetworkOwnerId.get()
            }
            return null
        }
    }

    override fun getType(): ItemAttributeType {
        return Type
    }

    override fun getTranslationKey(): String {
        return "network_owner"
    }

    override fun getTranslationParameters(): Array<Any> {
        return arrayOf(uuid.toString())
    }

    override fun appliesTo(stack: ItemStack, world: Level): Boolean {
        // A stack with neither id gives null, which never equals the non-null uuid, so it never
        // matches.
        return extractOwnerId(stack) == uuid
    }

    object Type : ItemAttributeType {
        override fun createAttribute(): ItemAttribute {
            return NetworkOwnerAttribute(UUID(0, 0))
        }

        /**
         * Yields either an empty list or exactly one entry; a stack carrying both components
         * contributes only the manifest's owner.
         */
        override fun getAllAttributes(stack: ItemStack, level: Level): MutableList<ItemAttribute> {
            val attributes = mutableListOf<ItemAttribute>()
            val ownerId = extractOwnerId(stack)
            if (ownerId != null) {
                attributes.add(NetworkOwnerAttribute(ownerId))
            }
            return attributes
        }

        override fun codec(): MapCodec<out ItemAttribute> {
            return CODEC
        }

        /**
         * STREAM_CODEC is typed over ByteBuf, which RegistryFriendlyByteBuf extends, so it
         * satisfies the in-projected return type.
         */
        override fun streamCodec(): StreamCodec<in RegistryFriendlyByteBuf, out ItemAttribute> {
            return STREAM_CODEC
        }
    }
}
