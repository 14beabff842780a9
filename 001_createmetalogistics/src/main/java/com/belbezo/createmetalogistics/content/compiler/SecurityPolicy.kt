/*
 * Sets which tickets a stock manifest compiler accepts, by optionally requiring a matching owner,
 * a matching origin network, or both. Each entry also gives translated menu texts and a numeric id
 * for network sync.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.util.getOwnerOptional
import io.netty.buffer.ByteBuf
import kotlin.jvm.optionals.getOrNull
import net.minecraft.network.chat.Component
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.util.ByIdMap
import java.util.function.IntFunction

enum class SecurityPolicy(
    val requiresOwner: Boolean = false,
    val requiresOrigin: Boolean = false
) {
    ANY,
    SAME_OWNER(requiresOwner = true),
    SAME_ORIGIN(requiresOrigin = true),
    SAME_OWNER_SAME_ORIGIN(requiresOwner = true, requiresOrigin = true);

    /**
     * Checks run in order and the first failing one rejects the ticket; ANY sets neither flag and
     * so always accepts.
     */
    fun canTicketMakeRequest(compiler: StockManifestCompilerBlockEntity, ticketData: TicketData): Boolean {
        if (requiresOwner) {
            val owner = compiler.behaviour.getOwnerOptional()
            // A compiler with no owner passes this check whatever the ticket says.
            if (owner.isPresent && owner != ticketData.requestNetworkOwnerId) {
                return false
            }
        }

        if (requiresOrigin) {
            // An empty originNetworkId becomes null, so such a ticket passes only when the
            // compiler's freqId is null too.
            if (compiler.behaviour.freqId != ticketData.originNetworkId.getOrNull()) {
                return false
            }
        }

        return true
    }

    fun getName(): Component {
        // Keys come from the lowercased constant name, e.g. SAME_OWNER gives
        // "menu.createmetalogistics.stock_manifest_compiler.same_owner".
        return Component.translatable("menu.createmetalogistics.stock_manifest_compiler.${name.lowercase()}")
    }

    fun getDescription(): Component {
        return Component.translatable("menu.createmetalogistics.stock_manifest_compiler.${name.lowercase()}.description")
    }

    companion object {
        /**
         * Ids are ordinals, so reordering entries changes what synced ids mean; an out-of-range id
         * decodes to the first entry, ANY.
         */
        val BY_ID: IntFunction<SecurityPolicy> = ByIdMap.continuous(SecurityPolicy::ordinal, SecurityPolicy.entries.toTypedArray(), ByIdMap.OutOfBoundsStrategy.ZERO)
        val ID_STREAM_CODEC: StreamCodec<ByteBuf, SecurityPolicy> = ByteBufCodecs.idMapper(BY_ID, SecurityPolicy::ordinal)
        val default = SAME_ORIGIN
    }
}
