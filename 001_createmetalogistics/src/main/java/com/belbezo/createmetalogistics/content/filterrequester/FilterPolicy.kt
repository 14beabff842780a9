/*
 * Lists the two filter policies, sent over the network as their ordinal and shown as translated
 * menu text. An id out of range decodes to ANY_TYPE, the ordinal-zero entry, because BY_ID uses
 * the ZERO out-of-bounds strategy.
 */
package com.belbezo.createmetalogistics.content.filterrequester

import io.netty.buffer.ByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.util.ByIdMap
import java.util.function.IntFunction

enum class FilterPolicy {
    ANY_TYPE, ONE_TYPE;

    companion object {
        val BY_ID: IntFunction<FilterPolicy> = ByIdMap.continuous<FilterPolicy>({ it.ordinal }, values(), ByIdMap.OutOfBoundsStrategy.ZERO)
        val ID_STREAM_CODEC: StreamCodec<ByteBuf, FilterPolicy> = ByteBufCodecs.idMapper(BY_ID, FilterPolicy::ordinal)
    }

    fun getDescription(): Component {
        // Keys come from the lowercased constant name, e.g. ONE_TYPE gives
        // menu.createmetalogistics.filter_requester.one_type.description.
        val s = this.name.lowercase()
        return Component.translatable("menu.createmetalogistics.filter_requester.$s.description")
    }

    fun getName(): Component {
        val s = this.name.lowercase()
        return Component.translatable("menu.createmetalogistics.filter_requester.$s")
    }
}
