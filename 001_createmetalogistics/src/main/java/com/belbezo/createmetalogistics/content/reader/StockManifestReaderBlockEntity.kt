/*
 * Keeps a stock summary loaded from a manifest item and answers logistics stock requests against
 * that summary rather than a real inventory, turning each order into a queued ticket. Requests
 * arrive through processRequest, which caps the amount at the summary count and routes them to
 * fakePackager. Its attemptToSend groups one address and order id into PartialMergedRequests, and
 * generateTicket deducts those items from the summary and queues a TicketData. On a tick where
 * slot 0 is empty, the oldest queued ticket is placed there as a ticket item, while slot 1
 * consumes manifests and starts an asynchronous summary rebuild. The summary, queued tickets,
 * origin id and both slots are saved and synced through read and write.
 */
package com.belbezo.createmetalogistics.content.reader

import com.mojang.datafixers.util.Pair
import com.simibubi.create.AllBlockEntityTypes
import com.simibubi.create.AllBlocks
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packager.IdentifiedInventory
import com.simibubi.create.content.logistics.packager.InventorySummary
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity
import com.simibubi.create.content.logistics.packager.PackagingRequest
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour.RequestType
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts
import com.simibubi.create.content.logistics.stockTicker.StockCheckingBlockEntity
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.ReaderMenu
import com.belbezo.createmetalogistics.util.EncoderContext
import com.belbezo.createmetalogistics.util.getOwnerOptional
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Optional
import java.util.UUID
import kotlin.jvm.optionals.getOrNull
import kotlin.math.min
import net.minecraft.Util
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.HolderLookup
import net.minecraft.core.UUIDUtil
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.nbt.Tag
import net.minecraft.network.chat.Component
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.Containers
import net.minecraft.world.MenuProvider
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.items.ItemStackHandler
import org.apache.commons.lang3.mutable.MutableBoolean
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey
import ru.zznty.create_factory_abstractions.generic.support.GenericOrder
import ru.zznty.create_factory_abstractions.generic.support.GenericPackagerBlockEntity
import ru.zznty.create_factory_abstractions.generic.support.GenericPackagerLinkBlockEntity
import ru.zznty.create_factory_abstractions.generic.support.GenericRequest

class StockManifestReaderBlockEntity(pos: BlockPos, state: BlockState) :
    StockCheckingBlockEntity(ModBlockEntities.stockManifestReaderBlockEntityType.get(), pos, state), MenuProvider, GenericPackagerLinkBlockEntity {
    /**
     * Remaining stock the reader will promise to requests. Counts drop as tickets are generated,
     * and the whole summary is replaced when a manifest is read.
     */
    private var summary = InventorySummary()
    /**
     * Network id copied from the last manifest read and stamped into every ticket generated
     * afterwards. It is null when that manifest carried none.
     */
    private var originFreqId: UUID? = null
    /**
     * First-in, first-out queue of tickets waiting to be handed out through slot 0. Its size also
     * drives isBusy.
     */
    private var storedTickets: MutableList<TicketData> = ArrayList()

    /**
     * Has two slots. Slot 0 holds the ticket being handed out, and slot 1 only accepts manifests
     * and never keeps them. The same handler is exposed as the block's item capability.
     */
    val inventory: ItemStackHandler = Inventory()

    override fun read(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.read(tag, registries, clientPacket)
        val ops = registries.createSerializationContext<Tag?>(NbtOps.INSTANCE)
        // Each section below changes its field only when decoding succeeds, so a key that does not
        // decode leaves the current value in place.
        TicketData.CODEC.listOf()
            .decode(ops, tag["QueuedTickets"])
            .result()
            .ifPresent { p: Pair<MutableList<TicketData>, Tag?> ->
                storedTickets =
                    p.first.toMutableList()
            }
        BigItemStack.CODEC.listOf()
            .decode(ops, tag["Manifest"])
            .result()
            .ifPresent { p: Pair<MutableList<BigItemStack>, Tag?>? ->
                // The saved manifest replaces the summary; a client reads every update it gets.
                summary = InventorySummary()
                summary.addAllBigItemStacks(p!!.first)
            }
        UUIDUtil.CODEC.decode(ops, tag["ManifestOriginFreqId"])
            .result()
            .ifPresent { p: Pair<UUID?, Tag?>? -> originFreqId = p!!.first }
        // getCompound yields an empty compound when the key is absent, so a missing entry does not
        // throw here.
        inventory.deserializeNBT(registries, tag.getCompound("inventory"))
    }

    override fun write(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.write(tag, registries, clientPacket)
        val ctx: EncoderContext<Tag?> = EncoderContext<Tag?>(registries.createSerializationContext<Tag>(NbtOps.INSTANCE))
        ctx.store(tag, "QueuedTickets", TicketData.CODEC.listOf(), storedTickets)

        // Empty stacks are only logged. The filter below keeps them, along with zero or negative
        // counts, out of the saved manifest.
        for ((index, stack) in summary.stacks.withIndex()) {
            if (stack.stack.isEmpty) {
                LogisticsMod.LOGGER.info("Empty stack detected in inventory summary in slot " + index + " in " + this + " at " + this.level?.dimension() + " " + this.blockPos)
            }
        }
        ctx.store(tag, "Manifest", BigItemStack.CODEC.listOf(), summary.stacks.filter { e: BigItemStack -> !e.stack.isEmpty && e.count > 0 })
        // Written only when known. On read, a missing key leaves originFreqId unchanged.
        if (originFreqId != null) {
            tag.putUUID("ManifestOriginFreqId", originFreqId!!)
        }
        tag.put("inventory", inventory.serializeNBT(registries))
    }

    override fun invalidate() {
        super.invalidate()
        // Drops cached capability lookups of the inventory together with the block entity.
        invalidateCapabilities()
    }

    fun drops() {
        // Copies both slots into a plain container so they can be spilled at the block position.
        // The level must be present.
        val inv = SimpleContainer(inventory.slots)
        for (i in 0..<inventory.slots) {
            inv.setItem(i, inventory.getStackInSlot(i))
        }
        Containers.dropContents(this.level!!, this.worldPosition, inv)
    }

    override fun createMenu(containerId: Int, inventory: net.minecraft.world.entity.player.Inventory, player: Player): AbstractContainerMenu {
        return ReaderMenu(containerId, inventory, this)
    }

    override fun getDisplayName(): Component {
        return Component.translatable("container.createmetalogistics.stock_manifest_reader")
    }

    fun getManifestSummary(): InventorySummary {
        return summary
    }

    /**
     * Each merged count is subtracted from the summary. If the result goes negative, the entry is
     * reset to zero and the ticket keeps only what the summary held. Example: summary holds 5
     * cobblestone and the ticket asks for 8, so the count drops to -3, is raised back to 0, and
     * the ticket's entry becomes 5.
     */
    private fun takeItemsFromSummary(mergedRequests: PartialMergedRequests) {
        for (bigItemStack in mergedRequests.items) {
            summary.add(bigItemStack.stack, -bigItemStack.count)
            if (0 > summary.getCountOf(bigItemStack.stack)) {
                bigItemStack.count += summary.getCountOf(bigItemStack.stack)
                summary.add(bigItemStack.stack, -summary.getCountOf(bigItemStack.stack))
            }
        }
    }

    /**
     * Items other than a manifest are ignored. The summary is rebuilt on a background executor and
     * swapped in on the server thread, so until then the old summary and origin stay in effect.
     */
    fun replaceSummaryFromManifest(manifestItem: ItemStack, entity: LivingEntity? = null) {
        if (manifestItem.`is`(ModItems.manifestItem)) {
            this.level?.playSound(null, blockPos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.08f, 1f)

            // Read now: the caller may shrink or reuse its stack once this returns.
            val manifest = manifestItem.get(ModDataComponents.MANIFEST)
            // Building the summary runs off the server thread, and only the final assignment is
            // posted back to the server. If the level or server is gone by then, the new summary
            // is dropped.
            val task = Runnable {
                val newSummary = InventorySummary()
                // A manifest without the component yields an empty summary and clears the origin
                // id.
                for (item in manifest?.list ?: listOf()) {
                    newSummary.add(item)
                }
                this.level?.server?.execute {
                    originFreqId = manifest?.originNetworkId?.getOrNull()
                    summary = newSummary
                }
            }

            Util.backgroundExecutor().submit(task)
        }
    }

    private fun tryAddTicketItem() {
        // Places at most one ticket per call, and only into an empty slot 0, so a ticket left in
        // the slot holds back the rest of the queue.
        if (storedTickets.isNotEmpty() && inventory.getStackInSlot(0).isEmpty) {
            val ticket = storedTickets.removeFirst()
            val itemStack = ItemStack(ModItems.ticketItem.get())
            itemStack.set(ModDataComponents.TICKET, ticket)
            // Goes through Inventory.setStackInSlot, whose slot 0 branch ends in
            // onContentsChanged, which saves and syncs the new ticket.
            inventory.setStackInSlot(0, itemStack)
            this.level?.playSound(
                null,
                blockPos,
                SoundEvents.VILLAGER_WORK_LIBRARIAN,
                SoundSource.BLOCKS,
                1f,
                1f
            )
        }
    }

    override fun tick() {
        super.tick()
        tryAddTicketItem()
    }

    /**
     * Collapses one order's requests into a single item list, with address and order id taken from
     * the first request, so the list must not be empty. Example: requests for 3 stone, 5 dirt and
     * 4 stone become 7 stone and 5 dirt, in first-seen order.
     */
    private class PartialMergedRequests(requests: List<PackagingRequest>) {
        val address: String
        val orderId: Int
        val items: List<BigItemStack>

        init {
            val first = requests.first()
            address = first.address()
            orderId = first.orderId()

            val mergedItemsInRequests: MutableList<BigItemStack> = ArrayList()
            for (packagingRequest in requests) {
                val itemStack = packagingRequest.item()
                // Empty requests are skipped. Matching compares item and components, so stacks
                // with different components stay as separate entries.
                if (packagingRequest.isEmpty) continue
                val matchingItem = mergedItemsInRequests.firstOrNull { o: BigItemStack -> ItemStack.isSameItemSameComponents(itemStack, o.stack) }
                if (matchingItem != null) {
                    // These counts stay mutable, and takeItemsFromSummary later lowers them when
                    // the summary runs short.
                    matchingItem.count += packagingRequest.count
                } else {
                    mergedItemsInRequests.add(BigItemStack(itemStack, packagingRequest.count))
                }
            }
            items = mergedItemsInRequests.toList()
        }

        fun debugPrint() {
            LogisticsMod.LOGGER.info("Should create a ticket with address: " + address + ", orderId: " + orderId + ", items: " + items)
        }
    }

    /**
     * The return value is always true. When the summary runs short, the ticket lists what it held.
     */
    fun generateTicket(requests: List<PackagingRequest>): Boolean {
        val mergedRequests = PartialMergedRequests(requests)

        takeItemsFromSummary(mergedRequests)

        val items = mergedRequests.items
        val address = mergedRequests.address

        // The ticket carries the clamped item counts, the address, the current manifest origin and
        // the link owner. The order id is not stored in it.
        storedTickets.add(TicketData(items, address, Optional.ofNullable(originFreqId), getOwnerOptional(this.behaviour)))
        return true
    }

    /**
     * Thresholds count queued tickets not yet handed out. Example: with 20 queued, redstone and
     * restock requests are refused, while player requests are accepted until 50.
     */
    fun isBusy(requestType: RequestType): Boolean {
        val size = storedTickets.size
        return when (requestType) {
            RequestType.PLAYER -> size >= 50
            RequestType.REDSTONE -> size >= 20
            RequestType.RESTOCK -> size >= 10
        }
    }

    /**
     * Acts as a packager at this block's position so the logistics network can hand it requests.
     * Busy checks defer to isBusy, and sending turns requests into tickets instead of packages.
     */
    private val fakePackager = object : PackagerBlockEntity(AllBlockEntityTypes.PACKAGER.get(), this@StockManifestReaderBlockEntity.blockPos, AllBlocks.PACKAGER.defaultState), GenericPackagerBlockEntity {
        override fun isTooBusyFor(type: RequestType): Boolean {
            return isBusy(type)
        }

        override fun attemptToSend(queuedRequests: MutableList<PackagingRequest>) {
            // Each call handles only the first request's address and order id, so other orders
            // stay queued for later calls. queuedRequests must not be empty.
            val address = queuedRequests.first().address()
            val orderId = queuedRequests.first().orderId()

            val orders = queuedRequests.filter { request -> request.address() == address && request.orderId() == orderId }
            // Removing the handled requests from the caller's list is how success is reported
            // back, which attemptToSendGeneric relies on.
            queuedRequests.removeAll(orders)
            generateTicket(orders)
        }

        override fun triggerStockCheck() {
            // NOOP
        }

        override fun notifyUpdate() {
            // NOOP
        }

        override fun flashLink() {
            // NOOP
        }

        private val genericPackager = GenericPackagerBlockEntity.from(this)

        // Generic requests already turned into tickets. They are skipped until lazyTick clears the
        // set, so a request still sitting in a queue is not ticketed twice.
        var ignoreOrders: MutableSet<GenericRequest> = LinkedHashSet()

        override fun attemptToSendGeneric(
            queuedRequests: MutableCollection<GenericRequest>
        ) {
            val requests = ArrayList<PackagingRequest>(queuedRequests.size)
            val requestMapper: MutableMap<GenericRequest, PackagingRequest> = LinkedHashMap<GenericRequest, PackagingRequest>()

            for (request in queuedRequests) {
                if (request in ignoreOrders) continue

                // Only item-keyed requests are converted, and requests of any other kind stay in
                // the queue untouched.
                if (request.stack().key() is ItemKey) {
                    val proxyRequest = PackagingRequest(
                        (request.stack().key() as ItemKey).stack(),
                        request.count(),
                        request.address(),
                        request.linkIndex(),
                        request.finalLink(),
                        request.packageCounter(),
                        request.orderId(),
                        request.context()?.asCrafting()
                    )
                    requests.add(proxyRequest)
                    // Links each generic request to its proxy so removals made by attemptToSend
                    // can be traced back to it.
                    requestMapper[request] = proxyRequest
                }
            }

            if (!requests.isEmpty()) {
                attemptToSend(requests)
                // remove succeeded requests
                val succeeded = requestMapper.filter { (_, u) ->
                    !requests.contains(u)
                }.keys

                // A request counts as succeeded when its proxy is no longer in requests after
                // attemptToSend. Example: with orders A and B queued and A first, only A's proxies
                // are removed, so only A's generic requests leave the queue and B waits for a
                // later call.
                queuedRequests.removeAll(succeeded)
                ignoreOrders.addAll(succeeded)
            }
        }
    }

    fun fakePackagerBlockEntity(): PackagerBlockEntity {
        return fakePackager
    }

    fun processRequest(
        stack: ItemStack,
        amount: Int,
        address: String,
        linkIndex: Int,
        finalLink: MutableBoolean,
        orderId: Int,
        context: PackageOrderWithCrafts?,
        ignoredHandler: IdentifiedInventory?
    ): net.createmod.catnip.data.Pair<PackagerBlockEntity, PackagingRequest>? {
        // Never touches real storage: it only checks the summary and returns null when the summary
        // holds none of the item. Example: 64 requested with 10 in the summary gives a request for
        // 10.
        val packager = fakePackagerBlockEntity()
        val availableCount = summary.getCountOf(stack)
        if (availableCount == 0) return null

        val toWithdraw = min(amount, availableCount)
        return net.createmod.catnip.data.Pair.of(
            packager,
            PackagingRequest.create(
                stack, toWithdraw, address, linkIndex, finalLink,
                0, orderId, context
            )
        )
    }

    override fun lazyTick() {
        // Periodically forgets succeeded requests, so attemptToSendGeneric stops skipping them.
        this.fakePackager.ignoreOrders.clear()
    }

    override fun processRequest(
        genericStack: GenericStack,
        address: String,
        linkIndex: Int,
        finalLink: MutableBoolean,
        orderId: Int,
        orderContext: GenericOrder?,
        ignoredHandler: IdentifiedInventory?
    ): net.createmod.catnip.data.Pair<PackagerBlockEntity, GenericRequest>? {
        val packager = fakePackagerBlockEntity()
        // Stacks that are not items get no answer.
        val key = genericStack.key() as? ItemKey ?: return null
        val amount = genericStack.amount()

        val stack = key.stack()

        val availableCount = summary.getCountOf(stack)
        if (availableCount == 0) return null

        // Caps the amount the same way as the item overload: the request is for the smaller of the
        // asked amount and the summary count.
        val toWithdraw = min(amount, availableCount)
        return net.createmod.catnip.data.Pair.of(
            packager, GenericRequest.create(
                genericStack, toWithdraw, address, linkIndex, finalLink,
                orderId, 0, orderContext
            )
        )
    }

    private inner class Inventory : ItemStackHandler(
        2
    ) {
        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            // Only slot 0 can be extracted, so tickets can leave, while slot 1 holds nothing to
            // take.
            if (slot != 0) return ItemStack.EMPTY
            return super.extractItem(slot, amount, simulate)
        }

        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            if (slot != 1) {
                return stack
            }
            // Exactly one manifest is taken per call, and the slot is never filled: the item is
            // read and then discarded. Example: inserting a stack of 3 returns 2.
            if (!stack.`is`(ModItems.manifestItem)) return stack
            val remainder = stack.copyWithCount(stack.count - 1)
            if (!simulate) {
                // The whole stack is passed, but only its manifest component is read, so the
                // stack's count has no effect.
                replaceSummaryFromManifest(stack)
                onContentsChanged(slot)
            }
            return remainder
        }

        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            if (slot == 0) return stack.`is`(ModItems.ticketItem)
            return stack.`is`(ModItems.manifestItem)
        }

        /**
         * Slot 1 is never stored, so setting it only triggers a summary rebuild. Indices other
         * than 0 and 1 are ignored.
         */
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
            when (slot) {
                0 -> super.setStackInSlot(slot, stack)
                1 -> if (stack.`is`(ModItems.manifestItem)) replaceSummaryFromManifest(stack)
            }
        }

        override fun onContentsChanged(slot: Int) {
            this@StockManifestReaderBlockEntity.setChanged()
            // Requires the block entity to be placed in a level.
            val level = this@StockManifestReaderBlockEntity.level!!
            // Marks the block entity for saving on both sides, but only the server sends a block
            // update so clients receive the new slot contents.
            if (!level.isClientSide) {
                level.sendBlockUpdated(
                    this@StockManifestReaderBlockEntity.blockPos,
                    this@StockManifestReaderBlockEntity.blockState,
                    this@StockManifestReaderBlockEntity.blockState,
                    Block.UPDATE_ALL
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun registerCapabilities(event: RegisterCapabilitiesEvent) {
            // Exposes the same handler for every side, including a null direction. Automation can
            // therefore pull tickets from slot 0 and feed manifests into slot 1.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.stockManifestReaderBlockEntityType.get()) { be: StockManifestReaderBlockEntity, d: Direction? ->
                be.inventory
            }
        }
    }
}
