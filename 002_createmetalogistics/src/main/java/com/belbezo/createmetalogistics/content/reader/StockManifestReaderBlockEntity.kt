/*
 * Tracks item counts loaded from a manifest item and answers stock requests against them, using a
 * packager entity built in memory instead of a real packager. A manifest inserted into slot 1 is
 * used up, and its list becomes a new summary, built on a background thread and installed on the
 * server thread. Each request is capped by the summary's count and paired with the fake packager.
 * generateTicket merges a batch of requests, deducts them from the summary and queues a ticket.
 * Each tick moves the oldest queued ticket into slot 0 once that slot is empty. The queued
 * tickets, the manifest, the origin id and the inventory are all saved to NBT.
 */
package com.belbezo.createmetalogistics.content.reader

import com.simibubi.create.AllBlockEntityTypes
import com.simibubi.create.AllBlocks
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packager.IdentifiedInventory
import com.simibubi.create.content.logistics.packager.InventorySummary
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity
import com.simibubi.create.content.logistics.packager.PackagingRequest
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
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
import kotlin.jvm.optionals.getOrNull
import kotlin.math.min
import java.util.Optional
import java.util.UUID
import net.minecraft.Util
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.UUIDUtil
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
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
import ru.zznty.create_factory_abstractions.generic.support.GenericPackagerLinkBlockEntity
import ru.zznty.create_factory_abstractions.generic.support.GenericRequest

class StockManifestReaderBlockEntity(pos: BlockPos, state: BlockState) :
    StockCheckingBlockEntity(ModBlockEntities.stockManifestReaderBlockEntityType.get(), pos, state), MenuProvider, GenericPackagerLinkBlockEntity {
    /**
     * Replaced as a whole when a manifest or a saved tag is loaded, and changed in place only by
     * takeItemsFromSummary; the setter stays private so outside code can only read it.
     */
    @Suppress("GetterSetterNames")
    var manifestSummary: InventorySummary = InventorySummary()
        private set
    /**
     * Network id taken from the last loaded manifest and copied into every ticket generated
     * afterwards; it is null when that manifest carried no id.
     */
    private var originFreqId: UUID? = null

    /**
     * First-in, first-out queue: tryAddTicketItem takes from the front, generateTicket appends at
     * the back, and its size drives isBusy.
     */
    private var storedTickets: MutableList<TicketData> = mutableListOf()
    val inventory: ItemStackHandler = Inventory()
    /**
     * Sits at this block's own position with the default packager state, and is the packager that
     * both processRequest overloads hand back with their requests.
     */
    private val fakePackager = StockManifestReaderFakePackager(this, AllBlockEntityTypes.PACKAGER.get(), blockPos, AllBlocks.PACKAGER.defaultState)

    override fun read(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.read(tag, registries, clientPacket)

        tag.get("QueuedTickets")?.let {
            val ops = registries.createSerializationContext(NbtOps.INSTANCE)
            // If decoding fails, the result is empty and the tickets already held are left
            // unchanged.
            TicketData.CODEC.listOf().decode(ops, it).result().getOrNull()?.first?.let { tickets ->
                this.storedTickets = tickets.toMutableList()
            }
        }


        tag.get("Manifest")?.let {
            val ops = registries.createSerializationContext(NbtOps.INSTANCE)
            val items = BigItemStack.CODEC.listOf().decode(ops, it).result().getOrNull()?.first
            if (items != null) {
                // The saved manifest replaces the summary; a client reads every update it gets.
                this.manifestSummary = InventorySummary()
                this.manifestSummary.addAllBigItemStacks(items)
            }
        }

        tag.get("ManifestOriginFreqId")?.let {
            val ops = registries.createSerializationContext(NbtOps.INSTANCE)
            UUIDUtil.CODEC.decode(ops, it).result().getOrNull()?.first?.let { id ->
                this.originFreqId = id
            }
        }

        // getCompound yields an empty tag when the key is missing, so the inventory is
        // deserialized even from a tag without one.
        inventory.deserializeNBT(registries, tag.getCompound("inventory"))
    }


    override fun write(tag: CompoundTag, registries: HolderLookup.Provider , clientPacket: Boolean) {
        super.write(tag, registries,clientPacket)
        // The registry-aware context lets the codecs encode item component data, not just the item
        // ids.
        val ops = EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))

        ops.store(tag, "QueuedTickets", TicketData.CODEC.listOf(), this.storedTickets)

        val manifest: MutableList<BigItemStack> = mutableListOf()
        // Empty stacks are only logged here, with their index; the filter below still leaves them
        // out of the saved manifest.
        manifestSummary.stacks.forEachIndexed { index, stack ->
            if (stack.stack.isEmpty) {
                LogisticsMod.LOGGER.warn("Empty stack detected in inventory summary in slot $index in $this at ${this.level?.dimension()} ${this.blockPos}")
            }
        }
        // Entries clamped to zero by takeItemsFromSummary are dropped here too, so a reload does
        // not bring back zero-count items.
        manifestSummary.stacks.filter {
            it.stack.isEmpty.not() && it.count > 0
        }.forEach {
            manifest.add(it)
        }
        ops.store(tag, "Manifest", BigItemStack.CODEC.listOf(), manifest)
        this.originFreqId?.let {
            // Written with putUUID and read back in read through UUIDUtil.CODEC; both use the same
            // int-array form.
            tag.putUUID("ManifestOriginFreqId", it)
        }

        tag.put("inventory", inventory.serializeNBT(registries))
    }

    override fun invalidate() {
        super.invalidate()
        this.invalidateCapabilities()
    }

    fun drops() {
        // Copies each handler slot into a vanilla container so Containers can scatter the items;
        // level must be set when this runs.
        val inv: SimpleContainer = SimpleContainer(inventory.slots)
        for (i in 0..<inventory.slots) {
            inv.setItem(i, inventory.getStackInSlot(i))
        }

        Containers.dropContents(this.level!!, this.blockPos, inv)
    }


    override fun createMenu(
        containerId: Int,
        inventory: net.minecraft.world.entity.player.Inventory,
        player: Player
    ): AbstractContainerMenu {
        return ReaderMenu(containerId, inventory, this)
    }


    override fun getDisplayName(): Component {
        return Component.translatable("container.createmetalogistics.stock_manifest_reader")
    }

    /**
     * Subtracts every merged item from the manifest summary. If a count would go negative, as when
     * one order names an item twice, that entry is clamped back to zero and the ticket's entry
     * keeps only what the summary held.
     */
    private fun takeItemsFromSummary(mergedRequests: PartialMergedRequests) {
        mergedRequests.items.forEach {
            this.manifestSummary.add(it.stack, -it.count)
            if (this.manifestSummary.getCountOf(it.stack) < 0) {
                LogisticsMod.LOGGER.warn("Count of ${it.stack} in $this at ${this.blockPos} is below 0 (${this.manifestSummary.getCountOf(it.stack)})")
                // Adding the negated negative count brings the entry back to exactly zero. For
                // example, a count of -3 plus 3 gives 0, and the ticket's entry loses those 3.
                it.count += this.manifestSummary.getCountOf(it.stack)
                this.manifestSummary.add(it.stack, -this.manifestSummary.getCountOf(it.stack))
            }
        }
    }


    /**
     * Does nothing unless the stack is a manifest item; the sound plays before the summary is
     * rebuilt.
     */
    fun replaceSummaryFromManifest(manifestItem: ItemStack, entity: LivingEntity? = null) {
        if (manifestItem.`is`(ModItems.manifestItem)) {
            this.level?.playSound(
                null,
                this.blockPos,
                SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.BLOCKS,
                0.08f,
                1f
            )
            // Read now: the caller may shrink or reuse its stack once this returns.
            val manifest = manifestItem.get(ModDataComponents.MANIFEST)
            // The new summary is built off the main thread and installed on the server thread,
            // between ticks.
            Util.backgroundExecutor().submit {
                val newSummary = InventorySummary()
                // A manifest without the component gives an empty summary, and originFreqId then
                // becomes null as well.
                manifest?.list?.forEach {
                    newSummary.add(it)
                }

                // A client level has no server, so there the new summary is thrown away and only
                // the server installs it.
                this.level?.server?.execute {
                    this.originFreqId = manifest?.originNetworkId?.getOrNull()
                    this.manifestSummary = newSummary
                }
            }
        }
    }

    /**
     * Slot 0 must be empty, so the queue waits while a ticket sits uncollected, and each call
     * moves at most one ticket.
     */
    private fun tryAddTicketItem() {
        if (this.storedTickets.isNotEmpty() && inventory.getStackInSlot(0).isEmpty) {
            val ticket = this.storedTickets.removeFirst()

            val itemStack = ItemStack(ModItems.ticketItem.get())
            // The whole TicketData rides on the item as a data component; the queue entry is
            // removed in the same step.
            itemStack.set(ModDataComponents.TICKET, ticket)

            inventory.setStackInSlot(0, itemStack)
            this.level?.playSound(null, this.blockPos, SoundEvents.VILLAGER_WORK_LIBRARIAN, SoundSource.BLOCKS, 1f, 1f)
        }
    }

    override fun tick() {
        super.tick()
        // Called every tick, so queued tickets reach slot 0 at most one per tick.
        tryAddTicketItem()
    }

    /**
     * Stock is deducted before the ticket is queued. This always returns true.
     */
    fun generateTicket(requests: List<PackagingRequest>): Boolean {
        // requests must not be empty, because PartialMergedRequests reads the address from
        // requests.first().
        val mergedRequests = PartialMergedRequests(requests)

        takeItemsFromSummary(mergedRequests)

        // The ticket takes the origin id and the behaviour's owner as they are at this moment;
        // changing the manifest later does not alter tickets already queued.
        this.storedTickets.add(
            TicketData(
                mergedRequests.items,
                mergedRequests.address,
                Optional.ofNullable(this.originFreqId),
                this.behaviour.getOwnerOptional()
            )
        )
        return true
    }

    fun isBusy(requestType: LogisticallyLinkedBehaviour.RequestType): Boolean {
        // Limits depend on request type. With 20 tickets queued, redstone and restock requests see
        // the reader as busy, but player requests are accepted until 50.
        val size = this.storedTickets.size
        return when(requestType) {
            LogisticallyLinkedBehaviour.RequestType.PLAYER -> size >= 50
            LogisticallyLinkedBehaviour.RequestType.REDSTONE -> size >= 20
            LogisticallyLinkedBehaviour.RequestType.RESTOCK -> size >= 10
        }
    }

    fun fakePackagerBlockEntity(): PackagerBlockEntity {
        return this.fakePackager
    }

    fun processRequest(
        stack: ItemStack,
        amount: Int,
        address: String,
        linkIndex: Int,
        finalLink: MutableBoolean,
        orderId: Int,
        context: PackageOrderWithCrafts?,
        ignored: IdentifiedInventory?
    ): net.createmod.catnip.data.Pair<PackagerBlockEntity, PackagingRequest>? {
        val packager = this.fakePackagerBlockEntity()

        // Only an exact zero refuses the request; clamping in takeItemsFromSummary keeps counts
        // from staying below zero.
        val availableCount = this.manifestSummary.getCountOf(stack)
        if (availableCount == 0) {
            return null
        }

        // The request is capped at the stock on record. For example, asking for 64 when the
        // summary holds 10 gives a request for 10.
        val toWithdraw = min(amount, availableCount)
        return net.createmod.catnip.data.Pair.of(
            packager,
            PackagingRequest.create(
                stack, toWithdraw, address, linkIndex, finalLink, 0, orderId, context
            )
        )
    }

    override fun lazyTick() {
        // Entries added to the fake packager's ignoreOrders last only until the next lazy tick.
        this.fakePackager.ignoreOrders.clear()
    }

    override fun processRequest(
        genericStack: GenericStack,
        address: String,
        linkIndex: Int,
        finalLink: MutableBoolean,
        orderId: Int,
        orderContext: GenericOrder?,
        ignored: IdentifiedInventory?
    ): net.createmod.catnip.data.Pair<PackagerBlockEntity, GenericRequest>? {
        val packager = this.fakePackagerBlockEntity()
        // Stacks whose key is not an ItemKey get null, so only items are served through this path.
        val key = genericStack.key() as? ItemKey ?: return null
        val amount = genericStack.amount()

        val stack = key.stack()

        val availableCount = this.manifestSummary.getCountOf(stack)
        if (availableCount == 0) {
            return null
        }

        // Same capping as the ItemStack overload: amount 64 against 10 available gives a request
        // for 10.
        val toWithdraw = min(amount, availableCount)
        return net.createmod.catnip.data.Pair.of(
            packager,
            GenericRequest.create(
                genericStack, toWithdraw, address, linkIndex, finalLink, 0, orderId, orderContext
            )
        )
    }


    /**
     * Merges entries that have the same item and components by adding their counts, and keeps them
     * in first-seen order. For example, requests for 16 iron, 8 gold and 32 iron give [iron 48,
     * gold 8]. The address and orderId come from the first request only.
     */
    private class PartialMergedRequests(requests: List<PackagingRequest>) {
        val address: String
        val orderId: Int
        val items: MutableList<BigItemStack> = mutableListOf()

        init {
            val first = requests.first()
            this.address = first.address()
            this.orderId = first.orderId()

            requests.forEach { request ->
                val itemStack = request.item()

                // Empty requests add nothing, but the first request still supplies the address
                // even if it is empty.
                if (!request.isEmpty) {
                    val matchingItem = this.items.firstOrNull {
                        ItemStack.isSameItemSameComponents(itemStack, it.stack)
                    }

                    if (matchingItem != null) {
                        // This mutates the BigItemStack already in the list, so later requests for
                        // the same item keep adding to one entry.
                        matchingItem.count = matchingItem.count + request.count
                    } else {
                        this.items.add(BigItemStack(itemStack, request.count))
                    }
                }
            }
        }

        fun debugPrint() {
            LogisticsMod.LOGGER.info("Should create a ticket with address: $address, orderId: $orderId, items: $items")
        }
    }

    // Slot 0 holds generated tickets, slot 1 accepts manifests
    private inner class Inventory : ItemStackHandler(2) {
        /**
         * Only slot 0 can be extracted, so automation can pull out tickets but never take anything
         * from slot 1.
         */
        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            if (slot != 0) {
                return ItemStack.EMPTY
            }
            return super.extractItem(slot, amount, simulate)
        }

        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            // Only slot 1 accepts anything, and only manifest items.
            if (slot != 1) return stack
            if (!stack.`is`(ModItems.manifestItem)) return stack

            // One manifest is used per call and nothing is stored in slot 1. A stack of 3 gives
            // back 2, and the summary is rebuilt from the inserted stack.
            val remainder = stack.copyWithCount(stack.count - 1)
            // A simulated insert reports the same remainder with no side effects, so callers that
            // test first and then commit see matching results.
            if (!simulate) {
                replaceSummaryFromManifest(stack)
                // Marks the entity as changed and syncs it even though no slot content changed,
                // because the summary it saves will be replaced.
                onContentsChanged(slot)
            }

            return remainder
        }

        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            return if (slot == 0) {
                stack.`is`(ModItems.ticketItem)
            } else {
                stack.`is`(ModItems.manifestItem)
            }
        }

        /**
         * Slot 0 is stored normally; a manifest set into slot 1 only triggers a summary
         * replacement, and other slots are ignored. None of these calls onContentsChanged.
         */
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
            when (slot) {
                0 -> super.setStackInSlot(slot, stack)
                1 -> if (stack.`is`(ModItems.manifestItem)) replaceSummaryFromManifest(stack)
                else -> return
            }
        }

        override fun onContentsChanged(slot: Int) {
            this@StockManifestReaderBlockEntity.setChanged()
            // level must be set here; on the server, the block update sends the entity's data to
            // clients.
            val level = this@StockManifestReaderBlockEntity.level!!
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
            // Exposes the Inventory, so pipes and hoppers work under its slot rules rather than as
            // a plain two-slot handler.
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.stockManifestReaderBlockEntityType.get()
            ) { be, _ ->
                be.inventory
            }
        }

        /**
         * Returns true as soon as any reader linked on the given network holds a positive count of
         * the pattern's stack; linked block entities that are not readers are skipped.
         */
        fun patternIsInManifestReader(pattern: BigItemStack, network: UUID): Boolean {
            LogisticallyLinkedBehaviour.getAllPresent(network, false).forEach {
                val be = it.blockEntity
                if (be is StockManifestReaderBlockEntity) {
                    if (be.manifestSummary.getCountOf(pattern.stack) > 0) {
                        return true
                    }
                }
            }

            return false
        }
    }
}
