/*
 * Stores a two-slot item handler for an expansion module and turns tickets inserted into it into
 * requests on a StockManifestCompilerBlockEntity found at a saved relative offset. Ticket
 * insertion in slot 1 follows the compiler's acceptance policy, calling makeRequest with all, part
 * or none of the ticket's data. Slot 0 holds a manifest that can be set directly or extracted but
 * not inserted through the handler. On the server, every content change recomputes the block state
 * via CompilerExpansionModuleBlock. Placement and removal attach the module to the compiler and
 * detach it, and the companion exposes the handler as a capability and checks offsets against a
 * configured distance.
 */
package com.belbezo.createmetalogistics.content.compiler

import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.MyConfig
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.ExpansionModuleMenu
import com.belbezo.createmetalogistics.util.EncoderContext
import com.belbezo.createmetalogistics.util.filterHasInNetwork
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.HolderLookup
import net.minecraft.core.Vec3i
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.Containers
import net.minecraft.world.MenuProvider
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.items.ItemStackHandler
import java.util.Optional
import kotlin.math.abs
import kotlin.math.max

class CompilerExpansionModuleBlockEntity(pos: BlockPos, state: BlockState) :
    BlockEntity(
        ModBlockEntities.compilerExpansionModuleBlockEntityType.get(),
        pos, state
    ), MenuProvider {
    /**
     * Offset from this block to its compiler; findCompilerBlockEntity adds it to getBlockPos. With
     * the ZERO default the lookup lands on this module's own position, so the cast yields null and
     * the module behaves as unlinked.
     */
    var targetRelativePos: Vec3i = Vec3i.ZERO

    /* ----------  Item storage  ---------- */
    private val inventory: ItemStackHandler = Inventory()

    /**
     * Slot 0 is the manifest slot and slot 1 the ticket slot; isItemValid enforces which item kind
     * each accepts.
     */
    private inner class Inventory : ItemStackHandler(2) {
        override fun onContentsChanged(slot: Int) {
            this@CompilerExpansionModuleBlockEntity.setChanged()
            // Uses level!!, so contents must only change once the entity has a level. The block
            // state is rederived only on the server, where the compiler and network data are read.
            if (!level!!.isClientSide()) {
                val state = level!!.getBlockState(this@CompilerExpansionModuleBlockEntity.getBlockPos())
                val block: Block = state.block
                if (block is CompilerExpansionModuleBlock) {
                    val blockPos: BlockPos = this@CompilerExpansionModuleBlockEntity.getBlockPos()
                    level!!.setBlockAndUpdate(
                        blockPos,
                        block.updateStateBasedOnDetectedStates(
                            state,
                            level!!, this@CompilerExpansionModuleBlockEntity, blockPos
                        )
                    )
                }
            }
        }

        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            return when (slot) {
                0 -> stack.`is`(ModItems.manifestItem)
                else -> stack.`is`(ModItems.ticketItem)
            }
        }

        // Tickets can never be pulled out of slot 1, so once a ticket or a partial remainder sits
        // there, automation cannot remove it.
        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            return when (slot) {
                0 -> {
                    val extracted = super.extractItem(slot, amount, simulate)
                    if (!simulate) onContentsChanged(0)
                    extracted
                }

                else -> ItemStack.EMPTY   // block all ticket extractions
            }
        }

        /* ----------  Slot-specific insertion logic  ---------- */
        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            // An empty stack counts as fully consumed, with nothing left over.
            if (stack.isEmpty) return ItemStack.EMPTY

            // Slot validation
            if (!isItemValid(slot, stack)) {
                return stack // Return entire stack as unconsumed
            }

            // Slot 0 always hands the stack back, so manifests only arrive through
            // acceptManifestTrigger or setStackInSlot.
            return when (slot) {
                0 -> {
                    // Manifest slot - not insertable through the handler
                    stack
                }

                1 -> {
                    // Ticket slot
                    if (level!!.isClientSide) {
                        if (!simulate) {
                            onContentsChanged(slot)
                        }
                        return stack.copyWithCount(stack.count - 1)
                    }

                    // If no compiler is found, or its policy is null, insertion falls through to
                    // the plain ItemStackHandler insert at the end.
                    val source = findCompilerBlockEntity()
                    if (source != null) {
                        val policy = source.acceptancePolicy
                        val behaviour = source.behaviour
                        val sourceTicketData = AcceptancePolicy.getTicketData(stack)
                        val result = when (policy) {
                            // Each accepted insert consumes exactly one ticket, so a stack of 3
                            // returns a remainder of 2. Under this policy, a single item missing
                            // from the network rejects the whole stack.
                            AcceptancePolicy.REQUIRE_ALL -> {
                                val itemsNotFound = filterHasInNetwork(sourceTicketData, behaviour).second
                                if (itemsNotFound.isEmpty()) {
                                    if (!simulate) source.makeRequest(sourceTicketData)
                                    stack.copyWithCount(stack.count - 1)
                                } else {
                                    stack
                                }
                            }
                            // Requests the full ticket whether or not the network holds the items,
                            // and consumes the ticket either way.
                            AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_ALL -> {
                                if (!simulate) {
                                    source.makeRequest(sourceTicketData)
                                }
                                stack.copyWithCount(stack.count - 1)
                            }
                            // When only some entries are available, the found ones are requested
                            // now and a copy of the ticket holding only the missing ones is kept
                            // in slot 1. For example, a ticket for A and B with only A in the
                            // network requests A and leaves a one-item ticket for B.
                            AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_PART -> {
                                val (itemsFound, itemsNotFound) = filterHasInNetwork(sourceTicketData, behaviour)
                                if (itemsNotFound.isEmpty()) {
                                    if (!simulate) {
                                        source.makeRequest(sourceTicketData)
                                    }
                                    stack.copyWithCount(stack.count - 1)
                                } else if (!getStackInSlot(1).isEmpty) {
                                    // An earlier remainder still sits in slot 1, so this ticket is
                                    // handed back rather than written over it.
                                    stack
                                } else {
                                    val req = sourceTicketData.copy(itemsFound)
                                    val newTicket = sourceTicketData.copy(itemsNotFound)
                                    if (!simulate) {
                                        source.makeRequest(req)
                                        val updatedTicketStack = stack.copyWithCount(1)
                                        updatedTicketStack.set(ModDataComponents.TICKET, newTicket)
                                        // Calls the base setStackInSlot directly, because the
                                        // override below would turn the remainder ticket straight
                                        // back into a request instead of storing it.
                                        super@Inventory.setStackInSlot(1, updatedTicketStack)
                                        onContentsChanged(1)
                                    }
                                    stack.copyWithCount(stack.count - 1)
                                }
                            }
                            // A null policy yields a null result, which sends insertion down the
                            // default path below.
                            null -> null
                        }
                        if(result != null) return result
                    }
                    super.insertItem(slot, stack, simulate)
                }

                else -> stack
            }
        }

        // Slot 1 never stores through this method; a ticket passed in becomes a compiler request
        // instead, and any other item, or a missing compiler, leaves the slot unchanged. The
        // TICKET component is read with !!, so a ticket item without it throws. Slots other than 0
        // and 1 are ignored.
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
            when (slot) {
                0 -> {
                    super.setStackInSlot(slot, stack)
                }

                1 -> {
                    val source = findCompilerBlockEntity()
                    if (stack.`is`(ModItems.ticketItem) && source != null) {
                        source.makeRequest(stack.get(ModDataComponents.TICKET)!!)
                    }
                }

                else -> {}
            }
        }
    }

    fun getInventory(): ItemStackHandler {
        return inventory
    }

    /* ----------  Serialization  ---------- */
    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        // If TargetPos is absent or fails to decode, targetRelativePos keeps its current value.
        Vec3i.CODEC.decode(registries.createSerializationContext(NbtOps.INSTANCE), tag["TargetPos"])
            .result().ifPresent { targetRelativePos = it.first }
        inventory.deserializeNBT(registries, tag.getCompound("inventory"))
    }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))
            .store(tag, "TargetPos", Vec3i.CODEC, targetRelativePos)
        tag.put("inventory", inventory.serializeNBT(registries))
    }

    /* ----------  Drops  ---------- */
    fun drops() {
        // Copies the handler's stacks into a SimpleContainer so Containers.dropContents can
        // scatter them at this position.
        val inv = SimpleContainer(inventory.slots)
        for (i in 0 until inventory.slots) inv.setItem(i, inventory.getStackInSlot(i))
        Containers.dropContents(level!!, getBlockPos(), inv)
    }

    /* ----------  Attach / detach helpers  ---------- */
    fun onPlace(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState) {
        // Registration with the compiler happens only on the server; with no compiler at the
        // offset, nothing is attached.
        if (level.isClientSide) return
        val ctrl = findCompilerBlockEntity()
        if (ctrl != null) ctrl.attachModule(this)
    }

    fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState) {
        // Detaching likewise happens only on the server and needs the compiler to still be present
        // at the offset.
        if (level.isClientSide) return
        val ctrl = findCompilerBlockEntity()
        if (ctrl != null) ctrl.removeModule(this)
    }

    /* ----------  Menu provider  ---------- */
    override fun createMenu(
        containerId: Int,
        inventory: net.minecraft.world.entity.player.Inventory,
        player: Player,
    ): AbstractContainerMenu {
        // The menu learns whether a compiler is linked and this module's index in the compiler's
        // validExpansionModules list, which is -1 when unlinked or not in that list.
        val controller = findCompilerBlockEntity()
        return ExpansionModuleMenu(
            containerId, inventory, this,
            controller != null,
            controller?.validExpansionModules()?.indexOf(this) ?: -1
        )
    }

    override fun getDisplayName(): Component {
        return Component.translatable("container.createmetalogistics.expansion_module")
    }

    fun acceptManifestTrigger(itemStack: ItemStack) {
        // Goes through the handler's slot 0 branch, which stores the stack directly without any of
        // the insertion checks.
        inventory.setStackInSlot(0, itemStack)
        setChanged()
    }

    fun playGenerateManifestSound() {
        // Pitch varies randomly between 1.5 and 2.0; passing a null player sends the sound to
        // everyone nearby.
        level?.playSound(null, this.blockPos, SoundEvents.VILLAGER_WORK_LIBRARIAN, SoundSource.BLOCKS, 1f, 1.5f + level!!.random.nextFloat() * 0.5f)
    }

    /* ----------  Helper to find control block  ---------- */
    fun findCompilerBlockEntity(): StockManifestCompilerBlockEntity? {
        val controllerPos = this.getBlockPos().offset(targetRelativePos)
        return this.level?.getBlockEntity(controllerPos) as? StockManifestCompilerBlockEntity
    }

    fun maxEntries(): Int {
        // The limit is read from the config value manifestMaxBytes on each call.
        return MyConfig.manifestMaxBytes
    }

    fun getBehaviourOfParent(): LogisticallyLinkedBehaviour? {
        return findCompilerBlockEntity()?.behaviour
    }

    companion object {
        fun registerCapabilities(event: RegisterCapabilitiesEvent) {
            // The same inventory is returned for every side, including a null direction.
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.compilerExpansionModuleBlockEntityType.get(),
                { be: CompilerExpansionModuleBlockEntity, _:Direction? -> be.getInventory() }
            )
        }

        /**
         * Reads the config on each access, so a changed setting applies without a restart of this
         * block.
         */
        val maxDistance: Int
            get() {
                return MyConfig.expansionModuleMaxDistance
            }



        /**
         * Like maxDistance, this is read fresh from the config each time it is used.
         */
        val cooldownModifier: Double
            get() {
                return MyConfig.expansionModuleCooldownModifier
            }

        /**
         * Computes whether the offset is valid taking [maxDistance] config into account.
         *
         * Returns also an optional interaction message context, indicating what message to display to the player,
         * should the offset be considered invalid.
         */
        fun isOffsetValid(
            level: Level, blockPos: BlockPos,
            offset: Vec3i,
        ): kotlin.Pair<Boolean, Optional<ExpansionModuleBlockItem.InteractionMessageContext>> {
            val maxDistance = this.maxDistance
            // Distance is the largest absolute component of the offset, so (3, -7, 2) gives 7.
            // With a limit of 5, that offset is invalid and the message context carries 5 and 7.
            val thisDistance: Int = max(abs(offset.x), max(abs(offset.y), abs(offset.z)))
            if (thisDistance <= maxDistance) return kotlin.Pair(true, Optional.empty())
            return kotlin.Pair(
                false,
                Optional.of(
                    ExpansionModuleBlockItem.InteractionMessageContext(
                        maxDistance, thisDistance
                    )
                )
            )
        }
    }
}
