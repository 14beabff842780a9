/*
 * Checks stock on a logistics network, compiles a summary of it into manifests on a background
 * thread, and turns tickets put into its second slot into package requests. generateManifest
 * claims the compiler by setting cooldown to -1, then spreads the summary over a receiver for this
 * block plus one per connected expansion module. When the run ends it sets a cooldown that tick
 * counts down while playing writing sounds. The inner inventory applies the acceptance policy to
 * each ticket and calls makeRequest, where the security policy can deny it; read and write persist
 * policies, cooldown, module positions and inventory.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.simibubi.create.AllSoundEvents
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts
import com.simibubi.create.content.logistics.stockTicker.StockCheckingBlockEntity
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.MyConfig
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.content.compiler.distribution.CompilerSnapshotReceiver
import com.belbezo.createmetalogistics.content.compiler.distribution.ModuleSnapshotReceiver
import com.belbezo.createmetalogistics.content.compiler.distribution.SnapshotReceiver
import com.belbezo.createmetalogistics.item.ManifestItem
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.CompilerMenu
import com.belbezo.createmetalogistics.util.EncoderContext
import com.belbezo.createmetalogistics.util.filterHasInNetwork
import com.belbezo.createmetalogistics.util.getOwnerOptional

import net.minecraft.Util
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.component.DataComponentType
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.Containers
import net.minecraft.world.MenuProvider
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.items.ItemStackHandler
import net.neoforged.neoforge.registries.DeferredHolder

import ru.zznty.create_factory_abstractions.generic.support.GenericLogisticsManager
import ru.zznty.create_factory_abstractions.generic.support.GenericOrder

class StockManifestCompilerBlockEntity(pos: BlockPos, state: BlockState) : StockCheckingBlockEntity(ModBlockEntities.stockManifestCompilerBlockEntityType.get(), pos, state), MenuProvider {
    companion object {
        fun registerCapabilities(event: RegisterCapabilitiesEvent) {
            // Hands the inner inventory out as the block's item handler, so hoppers and pipes go
            // through its overridden insert, extract and validity rules.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.stockManifestCompilerBlockEntityType.get()) { be, _ -> be.inventory }
        }
        /**
         * A getter, so the config value is read again on every run rather than fixed at
         * construction.
         */
        val baseCooldown get() = MyConfig.compilerCooldown
    }

    val inventory: ItemStackHandler = Inventory()
    /**
     * Only positions are kept; validExpansionModules resolves them each time and drops any that no
     * longer hold an expansion module.
     */
    var connectedModules: MutableList<BlockPos> = mutableListOf()
        private set
    // -1 while a manifest is being generated in the background, which sets the next value
    @Volatile
    private var cooldown = 0
    /**
     * Saved by ordinal in write and restored by index in read, so the order of the enum entries is
     * part of the saved format.
     */
    var securityPolicy: SecurityPolicy = SecurityPolicy.default
    var acceptancePolicy : AcceptancePolicy = AcceptancePolicy.default

    override fun read(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.read(tag, registries, clientPacket)
        val ops = registries.createSerializationContext(NbtOps.INSTANCE)
        // A missing key reads as 0, so a block saved without policies loads with the first entry
        // of each enum.
        securityPolicy = SecurityPolicy.entries[tag.getInt("SecurityPolicy")]
        acceptancePolicy = AcceptancePolicy.entries[tag.getInt("AcceptancePolicy")]
        this.cooldown = tag.getInt("cooldown")
        // A saved -1 means a background run was in progress at save time; that run does not
        // continue after loading, so the value is cleared, since a compiler left at -1 would
        // refuse generateManifest for good.
        if (this.cooldown == -1) this.cooldown = 0

        // If decoding fails, the list already held is kept unchanged.
        BlockPos.CODEC.listOf().decode(ops, tag["connectedModules"]).ifSuccess {
            this.connectedModules = it.first.toMutableList()
        }
        inventory.deserializeNBT(registries, tag.getCompound("inventory"))
    }

    override fun write(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.write(tag, registries, clientPacket)
        val ops = registries.createSerializationContext(NbtOps.INSTANCE)
        tag.putInt("SecurityPolicy", securityPolicy.ordinal)
        tag.putInt("AcceptancePolicy", acceptancePolicy.ordinal)
        tag.putInt("cooldown", cooldown)

        EncoderContext(ops).store(tag, "connectedModules",BlockPos.CODEC.listOf(), connectedModules)
        tag.put("inventory", inventory.serializeNBT(registries))
    }

    override fun tick() {
        super.tick()
        // Zero means idle and -1 means a run is in flight; neither counts down.
        if (cooldown <= 0) return

        // Writing sounds play during part of every 80-tick cycle
        if (cooldown % 80 > 10 && cooldown % 80 <= 30) {
            // Pitch ranges from 0.5 to 1.5.
            level?.playSound(null, this.blockPos, SoundEvent.createFixedRangeEvent(AllSoundEvents.SCROLL_VALUE.id, 12f), SoundSource.BLOCKS, .2f, level!!.random.nextFloat() * 1 + 0.5f)
            level?.playSound(null, this.blockPos, SoundEvent.createFixedRangeEvent(SoundEvents.CALCITE_HIT.location, 12f), SoundSource.BLOCKS,  .15f, level!!.random.nextFloat() * 1.95f)
        }
        // The last tick before cooldown reaches 0, so the bell marks the compiler as ready again.
        if (cooldown == 1) {
            level?.playSound(null, this.blockPos, SoundEvent.createFixedRangeEvent(AllSoundEvents.DESK_BELL_USE.id, 8f), SoundSource.BLOCKS, 0.6f, 1f)
        }
        cooldown--
    }

    override fun invalidate() {
        super.invalidate()
        invalidateCapabilities()
    }

    /**
     * Copies the handler's slots into a SimpleContainer because Containers.dropContents takes a
     * Container; level must be set when this is called.
     */
    fun drops() {
        val inv = SimpleContainer(inventory.slots)
        for (i in 0 until inventory.slots) {
            inv.setItem(i, inventory.getStackInSlot(i))
        }
        Containers.dropContents(level!!, worldPosition, inv)
    }

    override fun createMenu(
        containerId: Int,
        inventory: net.minecraft.world.entity.player.Inventory,
        player: Player
    ): AbstractContainerMenu {
        // The menu gets the current policies and the number of connected modules that still
        // resolve to expansion modules.
        return CompilerMenu(containerId, inventory, this, this.securityPolicy, this.acceptancePolicy, this.validExpansionModules().size)
    }

    override fun getDisplayName(): Component {
        return Component.translatable("container.createmetalogistics.stock_manifest_compiler")
    }

    /**
     * Players farther than 4 blocks away are ignored with no message; nearby players without admin
     * rights get the access-denied message. The AcceptancePolicy overload below follows the same
     * rules.
     */
    fun playerTryMakeEdit(player: Player, policy: SecurityPolicy) {
        if (player.canInteractWithBlock(blockPos, 4.0)) {
            if (behaviour.mayAdministrate(player)) {
                this.securityPolicy = policy
                setChanged()
            } else {
                player.displayClientMessage(Component.translatable("message.createmetalogistics.stock_manifest_compiler.access_denied"), false)
            }
        }
    }

    fun playerTryMakeEdit(player: Player, policy: AcceptancePolicy) {
        if (player.canInteractWithBlock(blockPos, 4.0)) {
            if (behaviour.mayAdministrate(player)) {
                this.acceptancePolicy = policy
                setChanged()
            } else {
                player.displayClientMessage(Component.translatable("message.createmetalogistics.stock_manifest_compiler.access_denied"), false)
            }
        }
    }

    /**
     * Returns the configured manifest byte limit, which becomes this compiler's receiver capacity
     * and is compared against sizes from sizeOfFun.
     */
    fun maxEntries(): Int {
        return MyConfig.manifestMaxBytes
    }
    fun validExpansionModules(): List<CompilerExpansionModuleBlockEntity> {
        return connectedModules.mapNotNull { level?.getBlockEntity(it) }.filterIsInstance<CompilerExpansionModuleBlockEntity>()
    }

    fun generateManifest(summary: List<BigItemStack>): Boolean {
        // Only values of 0 or below pass, and -1 is excluded because it marks a run in flight; a
        // positive value means the compiler is still cooling down.
        if (cooldown <= 0 && cooldown != -1) {
            // Set on the calling thread before the task is submitted, so a second call made while
            // the task is queued is already refused; the field is volatile so the background write
            // is seen by tick.
            cooldown = -1
            // Resolved here on the calling thread, because it reads block entities from the level.
            val expansionModules = validExpansionModules()

            // Size is the NBT size of the item's saved encoding, so receiver capacities are
            // measured in encoded size rather than item count.
            fun sizeOfFun(stack: BigItemStack): Int {
                val itemEncoding = stack.stack.save(level!!.registryAccess())
                return ManifestItem.nbtSize(itemEncoding).toInt()
            }
            fun doAsync() {
                // Ticket and manifest data are removed before sizing and distribution, so stacks
                // carrying those payloads are recorded as plain items.
                val summary = summary.map { it.removeMetadata() }
                val receivers = buildList {
                    // The compiler's own receiver comes first, then one per module in the order
                    // the positions resolved.
                    add(CompilerSnapshotReceiver(this@StockManifestCompilerBlockEntity, ::sizeOfFun, maxEntries(), behaviour.freqId, behaviour.getOwnerOptional()))
                    addAll(expansionModules.map {
                        ModuleSnapshotReceiver(it, ::sizeOfFun, it.maxEntries(),  behaviour.freqId, behaviour.getOwnerOptional())
                    })
                }
                // Returns the receivers that got a snapshot; list subtraction leaves those that
                // got none.
                val receivedSnapshots = SnapshotReceiver.distributeToAllReceivers(receivers, summary)
                val remainingSnapshotReceivers = receivers - receivedSnapshots
                remainingSnapshotReceivers.forEach {
                    if (it is ModuleSnapshotReceiver) {
                        // Only modules that got nothing receive a blank manifest, carrying no
                        // entries but the size of the whole summary; the compiler's own receiver
                        // is skipped.
                        it.generateBlankManifest(ManifestData(emptyList(), summary.size))
                    }
                }
                // Writing a value of 0 or more ends the -1 lock. For example, if cooldownModifier
                // were 40 and three receivers got snapshots, the cooldown would be baseCooldown +
                // 120 ticks.
                cooldown = baseCooldown + (receivedSnapshots.size * CompilerExpansionModuleBlockEntity.cooldownModifier).toInt()
            }

            val asyncTask = Runnable {
                try {
                    doAsync()
                } catch (e: Exception) {
                    // A failed run frees the compiler for the next one.
                    LogisticsMod.LOGGER.error("Manifest generation failed in $this at $blockPos", e)
                    // Resetting to 0 rather than leaving -1 lets a new run start right away.
                    cooldown = 0
                }
            }
            // Returns once the task is queued, not when it finishes; results reach the receivers
            // later on the background thread.
            Util.backgroundExecutor().submit(asyncTask)
            return true
        }
        return false
    }

    fun makeRequest(ticketData: TicketData) {
        // A denied ticket only plays the deny sound, and no request is sent.
        if (!securityPolicy.canTicketMakeRequest(this, ticketData)) {
            level?.playSound(null, this.blockPos, AllSoundEvents.DENY.mainEvent, SoundSource.BLOCKS, 0.5f, 1f)
            return
        }

        // The request is broadcast only on the server, as a REDSTONE request to the ticket's
        // package address; the stock-link sound below plays whether or not a request was
        // broadcast.
        if(level != null && !level!!.isClientSide) {
            val order = PackageOrderWithCrafts.simple(ticketData.list)
            GenericLogisticsManager.broadcastPackageRequest(this.behaviour.freqId, LogisticallyLinkedBehaviour.RequestType.REDSTONE, GenericOrder.of(order), null, ticketData.packageAddress)
        }
        level?.playSound(null, this.blockPos, AllSoundEvents.STOCK_LINK.mainEvent, SoundSource.BLOCKS, 1f, 1f)
    }

    fun playGenerateManifestSound() {
        level?.playSound(null, this.blockPos, SoundEvents.VILLAGER_WORK_LIBRARIAN, SoundSource.BLOCKS, 1f, 1.5f + level!!.random.nextFloat() * 0.5f)
    }

    // Slot 0 holds manifests, slot 1 consumes tickets to place requests
    private inner class Inventory: ItemStackHandler(2) {
        /**
         * A real extraction marks the block changed and pushes a block update; simulated ones do
         * not.
         */
        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            val stack = super.extractItem(slot, amount, simulate)
            if (!simulate)
                onContentsChanged(slot)
            return stack
        }

        /**
         * Slot 0 accepts only manifests; every other slot accepts only ticket items that carry
         * ticket data. On the client a ticket is accepted without checking network stock.
         */
        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            if (slot == 0) {
                return stack.`is`(ModItems.manifestItem)
            }
            if (stack.`is`(ModItems.ticketItem) && stack.has(ModDataComponents.TICKET.get())) {
                if (level!!.isClientSide) return true
                return when (acceptancePolicy) {
                    AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_ALL -> true
                    AcceptancePolicy.REQUIRE_ALL -> {
                        val data = stack[ModDataComponents.TICKET.get()]!!
                        // The second part of the pair is the part of the ticket the network cannot
                        // cover; REQUIRE_ALL accepts only when that part is empty.
                        val remainder = filterHasInNetwork(data, behaviour).second
                        remainder.isEmpty()
                    }
                    // Both partial policies accept here; ACCEPT_PARTIAL_CONSUME_PART does its
                    // split later, in insertItem or setStackInSlot.
                    AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_PART -> true
                }
            }
            return false
        }

        /**
         * A ticket is used up on insertion rather than stored: the return value is the incoming
         * stack minus one, so each insert takes one ticket. Slot 0 insertions are always handed
         * back unchanged, even for valid manifests.
         */
        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            if (stack.isEmpty) return ItemStack.EMPTY

            if (!isItemValid(slot, stack)) {
                return stack
            }
            if (slot != 1) return stack
            // A remainder ticket left in slot 1 by ACCEPT_PARTIAL_CONSUME_PART blocks further
            // insertion until it is removed.
            if (!getStackInSlot(1).isEmpty) return stack

            // The client reports one ticket taken without making a request, so its result matches
            // what the server returns.
            if (level!!.isClientSide) {
                if (!simulate)
                    onContentsChanged(slot)
                return stack.copyWithCount(stack.count - 1)
            }
            // Simulated calls run the same checks and return the same result but skip makeRequest
            // and slot writes, so a simulation predicts the real insert.
            return when (acceptancePolicy) {
                AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_ALL -> {
                    if (!simulate)
                        this@StockManifestCompilerBlockEntity.makeRequest(AcceptancePolicy.getTicketData(stack))
                    stack.copyWithCount(stack.count -1)
                }

                // For example, a ticket asking for 10 iron when the network holds 6 leaves a
                // remainder, so the whole stack is refused.
                AcceptancePolicy.REQUIRE_ALL -> {
                    val data = AcceptancePolicy.getTicketData(stack)
                    val remainder = filterHasInNetwork(data, behaviour).second
                    if (remainder.isEmpty()) {
                        if (!simulate)
                            this@StockManifestCompilerBlockEntity.makeRequest(data)
                        stack.copyWithCount(stack.count -1)
                    } else stack
                }
                // With the same 10-iron ticket and 6 in stock, a request for 6 goes out and a
                // ticket for the remaining 4 is left in slot 1.
                AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_PART -> {
                    val data = AcceptancePolicy.getTicketData(stack)
                    val (itemsHasInNetwork, remainder) = filterHasInNetwork(data, behaviour)
                    if (remainder.isEmpty()) {
                        if (!simulate)
                            this@StockManifestCompilerBlockEntity.makeRequest(data)
                        stack.copyWithCount(stack.count -1)
                    } else {
                        val acceptData = data.copy(itemsHasInNetwork)
                        val remainderData = data.copy(remainder)

                        if (!simulate)
                            this@StockManifestCompilerBlockEntity.makeRequest(acceptData)
                        if (!simulate) {
                            // Only one remainder ticket is left in the slot; the rest of the
                            // incoming stack is handed back minus the ticket used.
                            val remainderStack = stack.copyWithCount(1)
                            remainderStack[ModDataComponents.TICKET.get()] = remainderData
                            // Calling super skips this class's setStackInSlot, which would process
                            // the remainder ticket again at once.
                            super.setStackInSlot(1, remainderStack)
                            onContentsChanged(slot)
                        }
                        stack.copyWithCount(stack.count -1)
                    }
                }
            }
        }

        /**
         * Setting slot 1 processes a ticket at once instead of storing it; non-ticket stacks for
         * slot 1 and every slot above 1 are not stored, and on the client nothing happens.
         */
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
            when (slot) {
                0 -> super.setStackInSlot(slot, stack)
                1 -> {
                    if (stack.`is`(ModItems.ticketItem)) {
                        if (level!!.isClientSide) return
                        val resultStack = when (acceptancePolicy) {
                            AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_ALL -> {
                                this@StockManifestCompilerBlockEntity.makeRequest(AcceptancePolicy.getTicketData(stack))
                                stack.copyWithCount(stack.count -1)
                            }

                            AcceptancePolicy.REQUIRE_ALL -> {
                                val data = AcceptancePolicy.getTicketData(stack)
                                val remainder = filterHasInNetwork(data, behaviour).second
                                if (remainder.isEmpty()) {
                                    this@StockManifestCompilerBlockEntity.makeRequest(data)
                                    stack.copyWithCount(stack.count -1)
                                } else stack
                            }
                            AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_PART -> {
                                val data = AcceptancePolicy.getTicketData(stack)
                                val (itemsHasInNetwork, remainder) = filterHasInNetwork(data, behaviour)
                                if (remainder.isEmpty()) {
                                    this@StockManifestCompilerBlockEntity.makeRequest(data)
                                    stack.copyWithCount(stack.count -1)
                                } else {
                                    val acceptData = data.copy(itemsHasInNetwork)
                                    val remainderData = data.copy(remainder)

                                    this@StockManifestCompilerBlockEntity.makeRequest(acceptData)
                                    // Copies the whole incoming stack, keeping its count, and
                                    // replaces its ticket data with the uncovered part.
                                    val remainderStack = stack.copy()
                                    remainderStack[ModDataComponents.TICKET.get()] = remainderData
                                    super.setStackInSlot(1, remainderStack)
                                    onContentsChanged(slot)
                                    stack.copyWithCount(stack.count -1)
                                }
                            }
                        }

                        // A ticket that was not accepted is dropped back into the world
                        if (resultStack == stack) {
                            // Only the REQUIRE_ALL refusal returns the incoming stack itself, so
                            // only a refused ticket reaches this drop.
                            Block.popResource(level!!, this@StockManifestCompilerBlockEntity.blockPos, resultStack)
                        }
                    }
                }
            }
        }

        /**
         * On the server, a block update is pushed so clients see slot changes; level must already
         * be set.
         */
        override fun onContentsChanged(slot: Int) {
            this@StockManifestCompilerBlockEntity.setChanged()
            val level = this@StockManifestCompilerBlockEntity.level!!
            if(!level.isClientSide()) {
                level.sendBlockUpdated(
                    this@StockManifestCompilerBlockEntity.blockPos,
                    this@StockManifestCompilerBlockEntity.blockState,
                    this@StockManifestCompilerBlockEntity.blockState,
                    Block.UPDATE_ALL
                )
            }
        }
    }

    /**
     * Works on a copy, so the stacks in the original summary keep their components.
     */
    private fun <T> ItemStack.eraseComponent(holder: DeferredHolder<DataComponentType<*>, DataComponentType<T>>): ItemStack {
        val stack = this.copy()
        stack.remove(holder)
        return stack
    }

    /**
     * Only one component is removed: a stack that has both ticket and manifest data loses only the
     * ticket data.
     */
    private fun BigItemStack.removeMetadata(): BigItemStack {
        return when {
            this.stack.has(ModDataComponents.TICKET) -> {
                BigItemStack(this.stack.eraseComponent(ModDataComponents.TICKET), this.count)
            }
            this.stack.has(ModDataComponents.MANIFEST) -> {
                BigItemStack(this.stack.eraseComponent(ModDataComponents.MANIFEST), this.count)
            }
            else -> this
        }
    }
}
