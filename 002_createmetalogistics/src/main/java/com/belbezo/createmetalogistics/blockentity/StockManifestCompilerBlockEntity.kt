/*
 * Runs a Create stock-checking block that spreads a stock summary across snapshot receivers and
 * turns tickets inserted into its item handler into package requests. generateManifest hands the
 * summary to a background task, which splits it between a receiver for this block and one per
 * linked expansion module, then sets a cooldown that grows with the number of receivers served.
 * tick counts that cooldown down and plays the working sounds. The cooldown field is shared with
 * the background task: -1 means a run is in progress, a positive value is ticks left, and 0 means
 * ready. Every ticket request first passes the SecurityPolicy check in makeRequest, and read/write
 * persist the policy, cooldown, module positions and inventory.
 */
package com.belbezo.createmetalogistics.blockentity

import com.simibubi.create.AllSoundEvents
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts
import com.simibubi.create.content.logistics.stockTicker.StockCheckingBlockEntity
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.MyConfig
import com.belbezo.createmetalogistics.getOwnerOptional
import com.belbezo.createmetalogistics.blockentity.distribution.CompilerSnapshotReceiver
import com.belbezo.createmetalogistics.blockentity.distribution.ModuleSnapshotReceiver
import com.belbezo.createmetalogistics.blockentity.distribution.SnapshotReceiver
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.item.ManifestItem
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.CompilerMenu

import io.netty.buffer.ByteBuf

import java.util.Locale
import java.util.function.IntFunction

import kotlin.jvm.optionals.getOrNull

import net.minecraft.Util
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.component.DataComponentType
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.util.ByIdMap
import net.minecraft.world.Containers
import net.minecraft.world.MenuProvider
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.items.ItemStackHandler
import net.neoforged.neoforge.registries.DeferredHolder
import java.util.ArrayList
import java.util.concurrent.CompletableFuture

/**
 * Block entity behind the compiler menu; behaviour, freqId and broadcastPackageRequest come from
 * StockCheckingBlockEntity.
 */
class StockManifestCompilerBlockEntity(pos: BlockPos, state: BlockState): StockCheckingBlockEntity(ModBlockEntities.stockManifestCompilerBlockEntityType.get(), pos, state), MenuProvider {
    // Slot 0 holds manifests (extract only), slot 1 accepts tickets which trigger a request on insertion.
    val inventory = object : ItemStackHandler(2) {

        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            // Only real extractions push the change to clients; simulated ones leave state
            // untouched, and any other slot yields EMPTY.
            return if (slot == 0) super.extractItem(slot, amount, simulate).also {
                if (!simulate) onContentsChanged(0)
            } else ItemStack.EMPTY
        }
        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            return if (slot == 0) stack.`is`(ModItems.manifestItem) else stack.`is`(ModItems.ticketItem)
        }

        // Slot 0 refuses every insertion by handing back the whole stack, so manifests only arrive
        // through setStackInSlot.
        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            if (stack.isEmpty) return ItemStack.EMPTY
            if(!isItemValid(slot, stack)) return stack
            if (slot == 1) {
                if (!simulate) {
                    // The request fires only on a real insertion, before the block is marked
                    // changed.
                    if (stack.`is`(ModItems.ticketItem)) makeRequest(stack.get(ModDataComponents.TICKET)!!)
                    onContentsChanged(slot)
                }
                // One ticket is used per call, so inserting 3 returns a remainder of 2 and fires
                // one request; a simulated call reports the same remainder without sending
                // anything.
                return stack.copyWithCount(stack.count - 1)
            }
            return stack
        }

        // Setting slot 1 fires the ticket's request but stores nothing; a non-ticket item set
        // there is ignored.
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
            when (slot) {
                0 -> { super.setStackInSlot(slot, stack) }
                1 -> { if (stack.`is`(ModItems.ticketItem)) makeRequest(stack.get(ModDataComponents.TICKET)!!) }
            }
        }

        // Marks the entity for saving, so it requires the block entity to be placed in a level.
        override fun onContentsChanged(slot: Int) {
            setChanged()
            // UPDATE_ALL updates neighbours and sends the change to clients.
            if (!level!!.isClientSide) level!!.sendBlockUpdated(blockPos, blockState, blockState, Block.UPDATE_ALL)
        }
    }
    /**
     * Positions of linked expansion modules, saved in NBT; stale entries stay here and are
     * filtered out by validExpansionModules.
     */
    var connectedModules: MutableList<BlockPos> = ArrayList()
        private set
    // Written by the background generation as well, which ends a -1
    @Volatile
    private var cooldown = 0
    /**
     * Saved by ordinal, so reordering the enum entries changes the meaning of saved blocks.
     */
    var securityPolicy: SecurityPolicy = SecurityPolicy.SAME_ORIGIN
    override fun read(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.read(tag, registries, clientPacket)
        val encoderOps = EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))
        // The saved int is used directly as an index into entries.
        securityPolicy = SecurityPolicy.entries[tag.getInt("SecurityPolicy")]
        cooldown = tag.getInt("cooldown")
        // A saved -1 is a generation that had not finished; no task is left to end it on load.
        if (cooldown == -1) cooldown = 0
        // The decoded list replaces connectedModules only when decoding succeeds; a missing or
        // malformed tag keeps the list already held.
        connectedModules = BlockPos.CODEC.listOf().decode(encoderOps.encoder, tag.get("connectedModules")).result().ifPresent { connectedModules = it.first.toMutableList() }.let { connectedModules }
        inventory.deserializeNBT(registries, tag.getCompound("inventory"))
    }

    override fun write(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.write(tag, registries, clientPacket)
        val encoderOps = EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))
        // Stored by ordinal to match the index lookup in read.
        tag.putInt("SecurityPolicy", securityPolicy.ordinal)
        tag.putInt("cooldown", cooldown)
        encoderOps.store(tag, "connectedModules", BlockPos.CODEC.listOf(), connectedModules)
        tag.put("inventory", inventory.serializeNBT(registries))
    }

    companion object {
        /**
         * Exposes inventory for every side, since the direction argument is ignored, so pipes and
         * hoppers go through the overridden insert and extract rules.
         */
        fun registerCapabilities(event: RegisterCapabilitiesEvent) {
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.stockManifestCompilerBlockEntityType.get(),
                { be, d -> be.inventory }
            )
        }

        /**
         * Measured in ticks, because tick() lowers the cooldown once per call.
         */
        fun getBaseCooldown(): Int {
            return MyConfig.compilerCooldown
        }
    }

    override fun tick() {
        super.tick()
        if (cooldown > 0) {
            // Sounds play while cooldown % 80 is 11 to 30, which is 20 ticks of each 80-tick
            // cycle. For example, a cooldown of 100 gives 20 and plays, while 90 gives 10 and
            // stays silent. A -1 cooldown is never decremented, so only the background task ends
            // it.
            if (cooldown % 80 > 10 && cooldown % 80 <= 30) {
                level?.playSound(
                    null, blockPos, SoundEvent.createFixedRangeEvent(AllSoundEvents.SCROLL_VALUE.id, 12f), SoundSource.BLOCKS,
                    0.2f, 0.5f + level!!.random.nextFloat() * 1.0f
                )
                level?.playSound(
                    null, blockPos, SoundEvent.createFixedRangeEvent(SoundEvents.CALCITE_HIT.location, 12.0f),
                    SoundSource.BLOCKS, 0.15f, level!!.random.nextFloat() * 1.95f
                )
            }
            // The bell sounds on the last tick before the cooldown reaches 0.
            if (cooldown == 1) level?.playSound(null, blockPos, SoundEvent.createFixedRangeEvent(AllSoundEvents.DESK_BELL_USE.id, 8f), SoundSource.BLOCKS, 0.6f, 1f)
            cooldown--
        }
    }

    /**
     * Copies both slots into a SimpleContainer because Containers.dropContents takes a Container.
     */
    fun drops() {
        val inv = SimpleContainer(inventory.slots)
        for (i in 0..<inventory.slots) inv.setItem(i, inventory.getStackInSlot(i))
        Containers.dropContents(level!!, worldPosition, inv)
    }

    override fun createMenu(containerId: Int, inventory: Inventory, player: Player): AbstractContainerMenu {
        // Passes the current policy and the count of modules that still resolve.
        return CompilerMenu(containerId, inventory, this, securityPolicy, validExpansionModules().size)
    }

    override fun getDisplayName(): Component {
        return Component.translatable("container.createmetalogistics.stock_manifest_compiler")
    }

    /**
     * Each policy is a pair of checks applied to tickets: ANY runs none and SAME_OWNER_SAME_ORIGIN
     * runs both.
     */
    enum class SecurityPolicy(val requiresOwner: Boolean, val requiresOrigin: Boolean) {
        ANY(false, false),
        SAME_OWNER(true, false),
        SAME_ORIGIN(false, true),
        SAME_OWNER_SAME_ORIGIN(true, true);

        /**
         * The owner check passes when the compiler has no owner; otherwise the owner must equal
         * the ticket's requestNetworkOwnerId. The origin check compares this compiler's frequency
         * id with the ticket's originNetworkId, treating an absent origin as null.
         */
        fun canTicketMakeRequest(compiler: StockManifestCompilerBlockEntity, ticketData: TicketData): Boolean {
            if (requiresOwner) getOwnerOptional(compiler.behaviour).also {
                if (!it.isEmpty && !it.equals(ticketData.requestNetworkOwnerId)) return false
            }
            if (requiresOrigin) {
                val originFrequencyId = compiler.behaviour.freqId
                if (originFrequencyId != ticketData.originNetworkId.getOrNull()) return false
            }
            return true
        }

        /**
         * Builds keys from the lowercase name, so SAME_OWNER gives
         * menu.createmetalogistics.stock_manifest_compiler.same_owner.description, and renaming an
         * entry needs new translation keys.
         */
        fun getDescription(): Component {
            val s = this.name.lowercase(Locale.ROOT)
            return Component.translatable("menu.createmetalogistics.stock_manifest_compiler." + s + ".description")
        }

        fun getName(): Component {
            val s = this.name.lowercase(Locale.ROOT)
            return Component.translatable("menu.createmetalogistics.stock_manifest_compiler." + s)
        }

        companion object {
            /**
             * Ids outside 0 to 3 decode as ANY (ordinal 0) under the ZERO strategy, and the stream
             * codec sends the ordinal.
             */
            val BY_ID: IntFunction<SecurityPolicy> = ByIdMap.continuous(SecurityPolicy::ordinal, entries.toTypedArray(), ByIdMap.OutOfBoundsStrategy.ZERO)
            val ID_STREAM_CODEC: StreamCodec<ByteBuf, SecurityPolicy> = ByteBufCodecs.idMapper(BY_ID, SecurityPolicy::ordinal)
        }
    }

    fun playerTryMakeEdit(player: Player, policy: SecurityPolicy) {
        // Players out of reach (beyond 4 blocks) are ignored silently, while players in reach
        // without administration rights get an access-denied message.
        if (player.canInteractWithBlock(blockPos, 4.0)) {
            if (behaviour.mayAdministrate(player)) {
                securityPolicy = policy; setChanged()
            } else player.displayClientMessage(
                Component.translatable("message.createmetalogistics.stock_manifest_compiler.access_denied"), false
            )
        }
    }
    /**
     * Returns the configured manifestMaxBytes, which generateManifest passes as this compiler's
     * receiver limit.
     */
    fun maxEntries(): Int {
        return MyConfig.manifestMaxBytes
    }

    fun validExpansionModules(): List<CompilerExpansionModuleBlockEntity> {
        // Positions whose block entity is missing or of another type are skipped but not removed
        // from connectedModules.
        return connectedModules.mapNotNullTo(mutableListOf()) { level?.getBlockEntity(it) as? CompilerExpansionModuleBlockEntity }
    }

    fun generateManifest(summary: List<BigItemStack>): Boolean {
        // A cooldown of -1 marks a generation still running in the background.
        if (this.cooldown > 0 || this.cooldown == -1) return false
        this.cooldown = -1
        // Modules are resolved on the calling thread, before the background task runs.
        val expansionModules = this.validExpansionModules()
        CompletableFuture.runAsync({
            val sizeOfFun =
                { bigStack: BigItemStack -> ManifestItem.nbtSize(bigStack.stack.save(level!!.registryAccess())!!).toInt() }
            // Strips ticket and manifest components from summary items before any receiver sees
            // them.
            val summaryToSend = summary.map { removeMetadata(it) }
            // The compiler's own receiver comes first, then one per module, and all of them share
            // this compiler's frequency id and owner.
            val receivers: MutableList<SnapshotReceiver> = mutableListOf(CompilerSnapshotReceiver(
                    this@StockManifestCompilerBlockEntity, sizeOfFun, this@StockManifestCompilerBlockEntity.maxEntries(), this@StockManifestCompilerBlockEntity.behaviour.freqId, getOwnerOptional(this@StockManifestCompilerBlockEntity.behaviour)
                ))
            for (module in expansionModules) {
                receivers += ModuleSnapshotReceiver(
                    module, sizeOfFun, module.maxEntries(), behaviour.freqId, getOwnerOptional(behaviour)
                )
            }
            val receivedSnapshots = SnapshotReceiver.distributeToAllReceivers(receivers, summaryToSend)
            val remainingSnapshotReceivers = receivers - receivedSnapshots
            // Only module receivers that got nothing receive a blank ManifestData carrying the
            // summary's entry count; the compiler's own receiver is skipped.
            for (receiver in remainingSnapshotReceivers) {
                if (receiver !is ModuleSnapshotReceiver) continue
                receiver.generateBlankManifest(
                    ManifestData(emptyList(), summaryToSend.size)
                )
            }
            // The cooldown grows with each receiver that got a snapshot: with a base of 200 and a
            // modifier of 40, three receivers give 200 + 120 = 320 ticks. The write also clears
            // the -1 marker.
            this.cooldown = getBaseCooldown() + (CompilerExpansionModuleBlockEntity.cooldownModifier * receivedSnapshots.size).toInt()
        }, Util.backgroundExecutor()).exceptionally { e ->
            // A failed run frees the compiler for the next one.
            LogisticsMod.LOGGER.error("Manifest generation failed in $this at $blockPos", e)
            this.cooldown = 0
            // Returning null completes the handler's future normally.
            null
        }
        return true
    }

    fun makeRequest(ticketData: TicketData) {
        // A denied ticket only plays a sound and sends no request.
        if (!securityPolicy.canTicketMakeRequest(this, ticketData)) {
            level?.playSound(null, this.blockPos, AllSoundEvents.DENY.mainEvent, SoundSource.BLOCKS, 0.5f, 1f)
            return
        }
        // Builds a single simple order with no crafts and sends it as a REDSTONE-type request to
        // the ticket's package address.
        val order = PackageOrderWithCrafts.simple(ticketData.list)
        broadcastPackageRequest(
            LogisticallyLinkedBehaviour.RequestType.REDSTONE,
            order, null, ticketData.packageAddress
        )
        level?.playSound(null, this.blockPos, AllSoundEvents.STOCK_LINK.mainEvent, SoundSource.BLOCKS, 1f, 1f)
    }

    /**
     * Works on a copy so the caller's summary stack is not altered; setting null clears the
     * component.
     */
    private fun <T> eraseComponent(itemStack: ItemStack, holder: DeferredHolder<DataComponentType<*>, DataComponentType<T>>): ItemStack =
        itemStack.copy().also { it.set(holder, null) }

    /**
     * Clears at most one component, checking the ticket first; stacks with neither component are
     * returned as the same object.
     */
    private fun removeMetadata(stack: BigItemStack): BigItemStack =
        when {
            stack.stack.get(ModDataComponents.TICKET) != null ->
                BigItemStack(eraseComponent(stack.stack, ModDataComponents.TICKET), stack.count)
            stack.stack.get(ModDataComponents.MANIFEST) != null ->
                BigItemStack(eraseComponent(stack.stack, ModDataComponents.MANIFEST), stack.count)
            else -> stack
        }
}
