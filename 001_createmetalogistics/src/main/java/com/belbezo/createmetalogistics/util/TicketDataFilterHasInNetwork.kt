/*
 * Sorts a ticket's requests by stock on the network's frequency. Requests the network can fully
 * supply go to matched, partly supplied ones are split across both lists, and absent ones go to
 * unmatched. The @JvmName wrapper delegates to the extension.
 */
package com.belbezo.createmetalogistics.util

import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager
import com.belbezo.createmetalogistics.component.TicketData

@JvmName("filterHasInNetworkOf")
fun filterHasInNetwork(data: TicketData, network: LogisticallyLinkedBehaviour) = data.filterHasInNetwork(network)

fun TicketData.filterHasInNetwork(network: LogisticallyLinkedBehaviour): Pair<List<BigItemStack>, List<BigItemStack>> {
    // The summary is fetched once, and every request is checked against that same snapshot.
    val networkSummary = LogisticsManager.getSummaryOfNetwork(network.freqId, true)

    val matched = mutableListOf<BigItemStack>()
    val unmatched = mutableListOf<BigItemStack>()

    list.forEach { req ->
        val available = networkSummary.getCountOf(req.stack)

        when {
            available >= req.count -> {

                matched.add(req)
            }

            // For example, a request for 10 with 4 in the network yields 4 matched and 6
            // unmatched.
            available > 0 -> {

                matched.add(BigItemStack(req.stack, available))
                unmatched.add(BigItemStack(req.stack, req.count - available))
            }

            else -> {

                unmatched.add(req)
            }
        }
    }

    return matched to unmatched
}
