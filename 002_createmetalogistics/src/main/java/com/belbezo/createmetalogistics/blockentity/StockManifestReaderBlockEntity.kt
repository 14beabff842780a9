/*
 * Turns a manifest item into a virtual stock list and answers stock requests from it by queuing
 * ticket items instead of sending packages. Inserting a manifest into slot 1 consumes it and,
 * through a background task followed by a server-thread swap, replaces the summary and origin
 * network id. Requests reach an internal packager object whose attemptToSend hands each order's
 * requests to generateTicket. That method merges them, deducts them from the summary and appends a
 * TicketData to a queue. Each tick moves the oldest queued ticket into slot 0 once that slot is
 * empty, and the queue length decides when the entity reports itself busy.
 */
package com.belbezo.createmetalogistics.blockentity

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
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.getOwnerOptional
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.ReaderMenu
import kotlin.jvm.JvmStatic
import kotlin.jvm.optionals.getOrNull
import kotlin.math.min
import net.createmod.catnip.data.Pair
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
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.items.ItemStackHandler
import org.apache.commons.lang3.mutable.MutableBoolean
import java.util.Optional
import java.util.UUID

class StockManifestReaderBlockEntity(pos: BlockPos, state: BlockState) :
    StockCheckingBlockEntity(ModBlockEntities.stockManifestReaderBlockEntityType.get(), pos, state), MenuProvider {
    /**
     * Virtual stock from the last manifest. It is reduced as tickets are generated and only
     * replaced wholesale, by a new manifest or a loaded Manifest tag.
     */
    private var summary = InventorySummary()
    /**
     * Network id copied into every ticket; null when the manifest carried none.
     */
    private var originFreqId: UUID? = null
    /**
     * First-in, first-out queue of tickets waiting for slot 0; its size drives isBusy.
     */
    private var storedTickets: MutableList<TicketData> = mutableListOf()

    companion object {
        @JvmStatic
        fun registerCapabilities(event: RegisterCapabilitiesEvent) {
            // Exposes the two-slot inventory on every side, so automation can insert manifests
            // into slot 1 and extract tickets from slot 0; the handler's overrides keep each slot
            // to its role.
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, ModBlockEntities.stockManifestReaderBlockEntityType.get()
            ) { t: StockManifestReaderBlockEntity, _ -> t.inventory }
        }
    }

    override fun read(compoundTag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.read(compoundTag, registries, clientPacket)

        val ctx = EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))

        // Each decode keeps the current value when its key is absent or fails to decode, because
        // result() is then empty.
        TicketData.Companion.CODEC.listOf().decode(ctx.encoder, compoundTag.get("QueuedTickets")).result().ifPresent {
            this.storedTickets = it.first.toMutableList()
        }
        // The saved manifest replaces the summary; a client reads every update it gets.
        BigItemStack.CODEC.listOf().decode(ctx.encoder, compoundTag.get("Manifest")).result().ifPresent {
            this.summary = InventorySummary()
            this.summary.addAllBigItemStacks(it.first)
        }
        // The id is written only when non-null, so an absent key leaves the previous id in place.
        UUIDUtil.CODEC.decode(ctx.encoder, compoundTag.get("ManifestOriginFreqId")).result().ifPresent {
            this.originFreqId = it.first
        }

        inventory.deserializeNBT(registries, compoundTag.getCompound("inventory"))
    }

    override fun write(compoundTag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.write(compoundTag, registries, clientPacket)

        val ctx = EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))

        ctx.store(compoundTag, "QueuedTickets", TicketData.Companion.CODEC.listOf(), this.storedTickets)
        // Empty stacks are only logged here and then filtered out of the saved manifest, so a
        // reload never brings them back.
        this.summary.getStacks()
            .forEachIndexed { index, stack ->
                if (stack.stack.isEmpty) {
                    LogisticsMod.LOGGER.info("Empty stack detected in inventory summary in slot $index in $this at $blockPos")
                }
            }
        ctx.store(
            compoundTag,
            "Manifest",
            BigItemStack.CODEC.listOf(),
            this.summary.getStacks().filter { !it.stack.isEmpty })
        originFreqId?.let {
            compoundTag.putUUID("ManifestOriginFreqId", it)
        }

        compoundTag.put("inventory", inventory.serializeNBT(registries))
    }

    /**
     * Copies both slots into a throwaway container so Containers.dropContents can scatter them at
     * the block; needs a non-null level.
     */
    fun drops() {
        val inv = SimpleContainer(inventory.slots)
        for (i in 0 until inventory.slots) {
            inv.setItem(i, inventory.getStackInSlot(i))
        }

        Containers.dropContents(this.level!!, worldPosition, inv)
    }

    override fun createMenu(
        containerId: Int,
        playerInventory: Inventory,
        player: Player
    ): AbstractContainerMenu =
        ReaderMenu(containerId, playerInventory, this)

    override fun getDisplayName(): Component =
        Component.translatable("container.createmetalogistics.stock_manifest_reader")

    /**
     * Returns the current instance; a new manifest swaps in another object instead of editing this
     * one.
     */
    val manifestSummary: InventorySummary
        get() = summary

    private fun takeItemsFromSummary(mergedRequests: PartialMergedRequests) {
        // Each merged stack is subtracted, and its count is cut in place, so the ticket later
        // built from the same list carries the capped count. Example: with 5 iron listed and a
        // merged count of 8, the summary drops to -3, the count becomes 8 + (-3) = 5, and 3 is
        // added back to leave 0.
        for (bs in mergedRequests.items) {
            summary.add(bs.stack, -bs.count)
            // One order naming an item twice can ask for more than is listed: the ticket keeps
            // what the summary held, and the count stays at zero.
            if (summary.getCountOf(bs.stack) < 0) {
                bs.count += summary.getCountOf(bs.stack)
                summary.add(bs.stack, -summary.getCountOf(bs.stack))
            }
        }
    }

    fun replaceSummaryFromManifest(manifestItem: ItemStack, entity: LivingEntity? = null) {
        // Anything other than a manifest item is ignored, with no sound and no change.
        if (!manifestItem.`is`(ModItems.manifestItem)) {
            return
        }
        this.level?.playSound(
            null, this.blockPos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.08f, 1f
        )
        // Builds a fresh summary and swaps the reference, on the server thread, rather than editing
        // the live one. A manifest with no manifest data clears both the summary and the origin id.
        // The data is read now: the caller may shrink or reuse its stack once this returns.
        val data: ManifestData? = manifestItem.get(ModDataComponents.MANIFEST)
        // The summary is filled off-thread and the assignment is posted to the level's server, so
        // nothing is replaced on a level without a server.
        val worker = Runnable {
            val newSummary = InventorySummary()
            data?.list?.forEach { stack -> newSummary.add(stack) }
            this.level?.server?.execute {
                this.originFreqId = data?.originNetworkId?.getOrNull()
                this.summary = newSummary
            }
        }
        Util.backgroundExecutor().submit(worker)
    }

    private val fakePackager = object : PackagerBlockEntity(
        AllBlockEntityTypes.PACKAGER.get(),
        this.blockPos,
        AllBlocks.PACKAGER.defaultState
    ) {
        override fun isTooBusyFor(requestType: RequestType): Boolean {
            // Reports busy once the ticket queue reaches the limit isBusy sets for this request
            // type.
            return this@StockManifestReaderBlockEntity.isBusy(requestType)
        }

        override fun triggerStockCheck() {}

        override fun attemptToSend(requests: MutableList<PackagingRequest>) {
            // Expects at least one request. Every request sharing the first one's address and
            // order id becomes a single ticket, and the others stay in the list.
            val address = requests.first().address()
            val orderId = requests.first().orderId()
            val filtered = requests.filter { it.address() == address && it.orderId() == orderId }
            requests.removeAll(filtered)
            this@StockManifestReaderBlockEntity.generateTicket(filtered)
        }

        override fun notifyUpdate() {}
        override fun flashLink() {}
    }

    private fun tryAddTicketItem() {
        // At most one ticket moves per tick, oldest first, and only after the previous ticket has
        // been taken out of slot 0.
        if (this.storedTickets.isNotEmpty() && this.inventory.getStackInSlot(0).isEmpty) {
            val ticket = this.storedTickets.removeFirst()
            val itemInSlot = ItemStack(ModItems.ticketItem.get())
            itemInSlot.set(ModDataComponents.TICKET, ticket)
            this.inventory.setStackInSlot(0, itemInSlot)
            this.level?.playSound(
                null, this.blockPos, SoundEvents.VILLAGER_WORK_LIBRARIAN, SoundSource.BLOCKS, 1f, 1f
            )
        }
    }

    override fun tick() {
        super.tick()
        tryAddTicketItem()
    }

    /**
     * Slot 0 holds output tickets; slot 1 is an input that consumes manifests and never stores
     * them.
     */
    var inventory: ItemStackHandler = object : ItemStackHandler(2) {
        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            if (slot == 0) {
                return stack.`is`(ModItems.ticketItem)
            }
            return stack.`is`(ModItems.manifestItem)
        }

        // Slot 0 stores as usual. A manifest set into slot 1 is read into the summary and not
        // kept, and any other slot or item is ignored.
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
            when (slot) {
                0 -> super.setStackInSlot(slot, stack)
                1 -> if (stack.`is`(ModItems.manifestItem)) this@StockManifestReaderBlockEntity.replaceSummaryFromManifest(
                    stack
                )
            }
        }

        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            if (slot != 1) return stack
            if (!stack.`is`(ModItems.manifestItem)) return stack
            // Consumes exactly one manifest per call: a stack of 3 returns a remainder of 2,
            // whether or not this is a simulation.
            val newStack = stack.copyWithCount(stack.count - 1)
            if (!simulate) {
                this@StockManifestReaderBlockEntity.replaceSummaryFromManifest(stack)
                // Signals a change on slot 1 although nothing is stored there, so the block is
                // marked changed and clients get an update.
                this.onContentsChanged(slot)
            }
            return newStack
        }

        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            // Only tickets in slot 0 can be taken out; every other slot always yields an empty
            // stack.
            if (slot != 0) return ItemStack.EMPTY
            return super.extractItem(slot, amount, simulate)
        }

        override fun onContentsChanged(slot: Int) {
            this@StockManifestReaderBlockEntity.setChanged()
            val lvl = this@StockManifestReaderBlockEntity.level!!
            // Only the server pushes a block update, so clients then read the new state.
            if (!lvl.isClientSide) {
                lvl.sendBlockUpdated(
                    this@StockManifestReaderBlockEntity.blockPos,
                    this@StockManifestReaderBlockEntity.blockState,
                    this@StockManifestReaderBlockEntity.blockState,
                    Block.UPDATE_ALL
                )
            }
        }
    }

    /**
     * Requests must be non-empty and are treated as one order, with the address taken from the
     * first request. The method always returns true.
     */
    fun generateTicket(requests: List<PackagingRequest>): Boolean {
        val mergedRequests = PartialMergedRequests(requests)
        takeItemsFromSummary(mergedRequests)
        val ticket = TicketData(
            mergedRequests.items,
            mergedRequests.address,
            Optional.ofNullable(this.originFreqId),
            getOwnerOptional(this.behaviour)
        )
        // The ticket is queued, not placed; tryAddTicketItem moves it into slot 0 on a later tick.
        this.storedTickets.add(ticket)
        return true
    }

    fun isBusy(requestType: RequestType): Boolean {
        // Thresholds per request type: restock orders back off at 10 queued tickets, redstone
        // orders at 20 and player orders at 50.
        val size = storedTickets.size
        return when (requestType) {
            RequestType.REDSTONE -> size >= 20
            RequestType.RESTOCK -> size >= 10
            RequestType.PLAYER -> size >= 50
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
        ignoredHandler: IdentifiedInventory?
    ): Pair<PackagerBlockEntity, PackagingRequest>? {
        val fakePackager = fakePackagerBlockEntity()
        // Only reads the count; the summary is reduced later, when generateTicket runs for the
        // resulting request.
        val availableCount = summary.getCountOf(stack)
        if (availableCount == 0) {
            return null
        }
        // Caps the request at what the summary lists: asking for 64 with 10 listed gives a request
        // for 10.
        val actual = min(amount, availableCount)
        return Pair.of(
            fakePackager, PackagingRequest.create(
                stack, actual, address, linkIndex, finalLink, 0, orderId, context
            )
        )
    }

    // Merges the requests of one order into one stack per distinct item
    private class PartialMergedRequests(
        requests: List<PackagingRequest>
    ) {
        /**
         * Address and order id come from the first request; items holds one BigItemStack per
         * distinct item and component set.
         */
        val address: String
        val orderId: Int
        val items: List<BigItemStack>

        init {
            val firstRequest = requests.first()
            this.address = firstRequest.address()
            this.orderId = firstRequest.orderId()
            val list = mutableListOf<BigItemStack>()
            for (request in requests) {
                val item = request.item()
                // Empty requests add nothing to the merged list.
                if (request.isEmpty()) {
                    continue
                }
                // Stacks match only when both item and components are equal; requests of 3 and 4
                // of the same item merge into one stack of 7.
                val findResult = list.firstOrNull { ItemStack.isSameItemSameComponents(item, it.stack) }
                if (findResult != null) {
                    findResult.count += request.count
                } else {
                    list.add(BigItemStack(item, request.count))
                }
            }
            this.items = list
        }

        fun debugPrint() {
            LogisticsMod.LOGGER.info("Should create a ticket with address: $address, orderId: $orderId, items: $items")
        }
    }
}
