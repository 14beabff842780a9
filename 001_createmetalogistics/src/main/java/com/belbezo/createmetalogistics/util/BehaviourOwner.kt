/*
 * Extension helpers that look up Create's logistics network for a behaviour's freqId and read its
 * owner and lock state.
 */
package com.belbezo.createmetalogistics.util

import com.simibubi.create.Create
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.simibubi.create.content.logistics.packagerLink.LogisticsNetwork
import java.util.Optional
import java.util.UUID

fun LogisticallyLinkedBehaviour.getOwnerOptional(): Optional<UUID> {
    val network: LogisticsNetwork? = Create.LOGISTICS.logisticsNetworks[freqId]
    return Optional.ofNullable(network?.owner)
}

/**
 * Null, rather than false, when no network is registered for freqId; getOwnerOptional likewise
 * returns an empty Optional then.
 */
val LogisticallyLinkedBehaviour.locked: Boolean?
    get() {
        val network: LogisticsNetwork? = Create.LOGISTICS.logisticsNetworks[freqId]
        return network?.locked
    }
