/*
 * Stands in for a Create packager so that logistics requests reach a
 * StockManifestReaderBlockEntity, which makes tickets from them instead of packages. Busy checks
 * are passed to the owner. Each send handles one order: requests that match the first accepted
 * request's address and order id leave the queue, are remembered in ignoreOrders and go to
 * owner.generateTicket. Generic item requests are wrapped as PackagingRequest proxies and sent
 * through the same path.
 */
package com.belbezo.createmetalogistics.content.reader

import com.simibubi.create.content.logistics.packager.PackagerBlockEntity
import com.simibubi.create.content.logistics.packager.PackagingRequest
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import ru.zznty.create_factory_abstractions.generic.support.GenericPackagerBlockEntity
import ru.zznty.create_factory_abstractions.generic.support.GenericRequest
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey

class StockManifestReaderFakePackager(
    private val owner: StockManifestReaderBlockEntity, type: BlockEntityType<PackagerBlockEntity>, pos: BlockPos, state: BlockState
) : PackagerBlockEntity(type, pos, state), GenericPackagerBlockEntity {

    override fun isTooBusyFor(type: LogisticallyLinkedBehaviour.RequestType): Boolean {
       return owner.isBusy(type)
    }

    override fun attemptToSend(queuedRequests: MutableList<PackagingRequest>) {
        // ignoreOrders holds requests that already went to a ticket, so a request still left in
        // the queue is not ticketed twice.
        val acceptedRequests = queuedRequests.filter { it !in ignoreOrders }

        if (acceptedRequests.isEmpty()) return

        val address = acceptedRequests.first().address()
        val orderId = acceptedRequests.first().orderId()

        // Example: queued A (address x, order 1), B (address y, order 1) and C (address x, order
        // 1) put A and C on one ticket, and B waits for a later call.
        val orders = acceptedRequests.filter { it.address() == address && it.orderId() == orderId}
        ignoreOrders.addAll(orders)
        queuedRequests.removeAll(orders)
        owner.generateTicket(orders)
    }

    /**
     * These packager hooks are overridden to do nothing for this entity.
     */
    override fun triggerStockCheck() {
    }

    override fun notifyUpdate() {
    }

    override fun flashLink() {
    }

    /**
     * The type is Any because the set stores both PackagingRequest and GenericRequest instances.
     */
    var ignoreOrders: MutableSet<Any> = mutableSetOf()

    override fun attemptToSendGeneric(queuedRequests: MutableCollection<GenericRequest>) {
        val requests: MutableList<PackagingRequest> = ArrayList(queuedRequests.size)
        val requestMapper: MutableMap<GenericRequest, PackagingRequest> = linkedMapOf()

        queuedRequests.forEach {
            if (it in ignoreOrders) return@forEach

            val key = it.stack().key()
            // Requests whose keys are not items are skipped and stay in the queue.
            if (key !is ItemKey) return@forEach

            val proxyRequest = PackagingRequest(
                key.stack(),
                it.count(),
                it.address(),
                it.linkIndex(),
                it.finalLink(),
                it.packageCounter(),
                it.orderId(),
                it.context()?.asCrafting()
            )

            requests.add(proxyRequest)
            requestMapper[it] = proxyRequest
        }
        if (requests.isNotEmpty()) {
            // attemptToSend removes the proxies it tickets from requests, and the filter below
            // detects exactly those.
            attemptToSend(requests)

            // Requests whose proxies were taken by attemptToSend count as handled
            val ignoreRequests = requestMapper.filterNot { it.value in requests }.keys
            queuedRequests.removeAll(ignoreRequests)
            ignoreOrders.addAll(ignoreRequests)
        }
    }

    private val genericPackager: GenericPackagerBlockEntity = GenericPackagerBlockEntity.from(this)
}
