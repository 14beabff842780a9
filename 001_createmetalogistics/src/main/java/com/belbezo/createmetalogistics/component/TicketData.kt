/*
 * Describes what a ticket carries: a list of big item stacks, a package address and two optional
 * network UUIDs. The codec below persists it. equals and hashCode are written by hand so that the
 * list is compared through areEqualBigItemStack rather than by list equality, while the other
 * three fields are compared directly.
 */
package com.belbezo.createmetalogistics.component

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.util.areEqualBigItemStack
import net.minecraft.core.UUIDUtil
import java.util.Optional
import java.util.UUID

data class TicketData(
    val list: List<BigItemStack>,
    val packageAddress: String = "",
    val originNetworkId: Optional<UUID> = Optional.empty(),
    val requestNetworkOwnerId: Optional<UUID> = Optional.empty(),
) {
    companion object {
        /**
         * Field order in group must match the constructor parameter order, because apply passes
         * the decoded values by position to ::TicketData. packageAddress is required, while a
         * missing UUID field decodes to Optional.empty.
         */
        val CODEC: Codec<TicketData> = RecordCodecBuilder.create { container ->
            container.group(
                BigItemStack.CODEC.listOf().fieldOf("list").forGetter { it.list },
                Codec.STRING.fieldOf("packageAddress").forGetter { it.packageAddress },
                UUIDUtil.STRING_CODEC.optionalFieldOf("originNetworkId").forGetter { it.originNetworkId },
                UUIDUtil.STRING_CODEC.optionalFieldOf("requestNetworkOwnerId").forGetter { it.requestNetworkOwnerId },
            ).apply(container, ::TicketData)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TicketData

        // Item lists are compared by stack contents rather than by list equality
        if (!list.areEqualBigItemStack(other.list)) return false
        if (packageAddress != other.packageAddress) return false
        if (originNetworkId != other.originNetworkId) return false
        if (requestNetworkOwnerId != other.requestNetworkOwnerId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes what equals compares: each entry's item and count.
        var result = list.map { it.stack.item to it.count }.hashCode()
        result = 31 * result + packageAddress.hashCode()
        // An empty Optional hashes to 0, so an absent id adds nothing beyond the multiply by 31.
        result = 31 * result + originNetworkId.hashCode()
        result = 31 * result + requestNetworkOwnerId.hashCode()
        return result
    }
}
