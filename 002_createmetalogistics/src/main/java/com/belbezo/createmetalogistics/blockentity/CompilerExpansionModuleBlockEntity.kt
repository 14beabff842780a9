/*
 * Implements the block entity for an expansion module that sits at a stored offset from a stock
 * manifest compiler. It keeps a two-slot item handler, exposed as a block capability: slot 0 holds
 * a manifest, and a ticket put into slot 1 becomes a request on the compiler. Every lookup of the
 * compiler resolves targetRelativePos against this block's position through
 * findCompilerBlockEntity. Placement and removal add or drop this module's position in the
 * compiler's connectedModules, on the server only. The offset and inventory are saved to and
 * loaded from NBT under fixed keys.
 */
package com.belbezo.createmetalogistics.blockentity

import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour
import com.belbezo.createmetalogistics.MyConfig
import com.belbezo.createmetalogistics.block.CompilerExpansionModuleBlock
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.ExpansionModuleMenu
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.Vec3i
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.world.Containers
import net.minecraft.world.MenuProvider
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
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
        pos,
        state
    ), MenuProvider {

    companion object {
        /**
         * Any caller asking for the item-handler capability on this block entity type gets the
         * module's own inventory, so automation goes through the overridden methods below; the
         * side argument is ignored.
         */
        fun registerCapabilities(event: RegisterCapabilitiesEvent) {
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.compilerExpansionModuleBlockEntityType.get()
            ) { be, _ -> be.inventory }
        }

        fun getMaxDistance(): Int = MyConfig.expansionModuleMaxDistance

        /**
         * Measures the offset by its largest absolute axis component, so (3, -7, 2) counts as 7.
         * When that exceeds the configured maximum, the result is false with (maximum, measured),
         * e.g. a limit of 5 gives (false, (5, 7)); otherwise it is true with an empty Optional.
         */
        fun isOffsetValid(level: Level, blockPos: BlockPos, offset: Vec3i): Pair<Boolean, Optional<Pair<Int, Int>>> {
            val thisDistance = max(abs(offset.x), max(abs(offset.y), abs(offset.z)))
            if (thisDistance > CompilerExpansionModuleBlockEntity.getMaxDistance()) {
                return Pair(
                    false,
                    Optional.of(
                        Pair(
                            CompilerExpansionModuleBlockEntity.getMaxDistance(),
                            thisDistance
                        )
                    )
                )
            }
            return Pair(true, Optional.empty())
        }

        fun getCooldownModifier(): Double = MyConfig.expansionModuleCooldownModifier
    }

    /**
     * Offset from this block to its compiler; ZERO resolves to this block itself, so no compiler
     * is found until it is set.
     */
    var targetRelativePos: Vec3i = Vec3i.ZERO

    val inventory: ItemStackHandler = object : ItemStackHandler(2) {
        // On the server only, recomputes the block state through the block's
        // updateStateBasedOnDetectedStates so the visible state follows the inventory; this is
        // skipped if the block at pos is no longer a CompilerExpansionModuleBlock.
        override fun onContentsChanged(slot: Int) {
            setChanged()

            val level = this@CompilerExpansionModuleBlockEntity.level!!
            if (!level.isClientSide) {
                val blockState = level.getBlockState(pos)
                val block = blockState.block
                if (block is CompilerExpansionModuleBlock) {
                    level.setBlockAndUpdate(
                        pos,
                        block.updateStateBasedOnDetectedStates(
                            blockState,
                            level,
                            this@CompilerExpansionModuleBlockEntity,
                            pos
                        )
                    )
                }
            }
        }

        // Slot 0 accepts only manifests; every other index accepts only tickets.
        override fun isItemValid(slot: Int, stack: ItemStack): Boolean =
            when (slot) {
                0 -> stack.`is`(ModItems.manifestItem)
                else -> stack.`is`(ModItems.ticketItem)
            }

        // Slot 0 stores normally; indices other than 0 and 1 are ignored.
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
            when (slot) {
                0 -> super.setStackInSlot(slot, stack)
                1 -> {
                    // Tickets are not stored; they are forwarded to the linked compiler as a request
                    val target = this@CompilerExpansionModuleBlockEntity.findCompilerBlockEntity()
                    run {
                        if (stack.`is`(ModItems.ticketItem) && target != null) {
                            target.makeRequest(stack[ModDataComponents.TICKET]!!)
                        }
                    }
                }
            }
        }

        // Slot 0, and any index other than 1, hands the stack back whole, so a manifest reaches
        // slot 0 only through setStackInSlot, as acceptManifestTrigger does.
        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            if (stack.isEmpty) {
                return ItemStack.EMPTY
            } // Nothing to insert...

            if (!isItemValid(slot, stack)) {
                return stack // Can't insert that...
            }

            when (slot) {
                1 -> {
                    val target = this@CompilerExpansionModuleBlockEntity.findCompilerBlockEntity()
                    // Without a linked compiler the ticket is handed back, not used up.
                    if (target == null) return stack
                    if (!simulate) {
                        if (stack.`is`(ModItems.ticketItem)) {
                            target.makeRequest(stack[ModDataComponents.TICKET]!!)
                        }
                        // Called directly because this override replaces the base insertItem,
                        // which would otherwise fire the change callback.
                        onContentsChanged(slot)
                    }
                    // Takes exactly one ticket per call, even when simulating: a stack of 16
                    // returns 15 to the caller when a compiler is linked.
                    return stack.copyWithCount(stack.count - 1)
                }
                else -> return stack // not implemented
            }
        }

        // Only slot 0 can be emptied; slot 1 always yields nothing, since tickets are never kept.
        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack =
            when (slot) {
                0 -> super.extractItem(slot, amount, simulate).also {
                    if (!simulate) {
                        onContentsChanged(0)
                    }
                }
                else -> ItemStack.EMPTY //  not implemented
            }
    }

    /**
     * Reaches the Create logistics link behaviour through the linked compiler; the result is null
     * when no compiler is found at the offset.
     */
    fun getBehaviourOfParent(): LogisticallyLinkedBehaviour? {
        val entity = findCompilerBlockEntity()
        return entity?.behaviour
    }

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)

        // If TargetPos is missing or fails to decode, targetRelativePos keeps its current value.
        val enc = EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))
        enc.runIfPresent(tag["TargetPos"], Vec3i.CODEC) { targetRelativePos = it }

        inventory.deserializeNBT(registries, tag.getCompound("inventory"))
    }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)

        val enc = EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))
        enc.store(tag, "TargetPos", Vec3i.CODEC, targetRelativePos)

        tag.put("inventory", inventory.serializeNBT(registries))
    }

    // Drops all stored items at this block's position.
    fun drops() {
        // Copies the handler's stacks into a vanilla container because Containers.dropContents
        // takes a Container, not an item handler.
        val inv = SimpleContainer(inventory.slots)
        for (i in 0..<inventory.slots) {
            inv.setItem(i, inventory.getStackInSlot(i))
        }
        Containers.dropContents(level!!, worldPosition, inv)
    }

    /**
     * Registers this position with the compiler at the offset, if one is there; attachModule
     * enforces the count limit and skips duplicates.
     */
    fun onPlace(state: BlockState, level: Level, pos: BlockPos, oldState: BlockState) {
        if (!level.isClientSide) {
            findCompilerBlockEntity()?.attachModule(this)
            return
        }
    }

    /**
     * Removes this position from the compiler's list, so the offset must still point at the
     * compiler when this runs.
     */
    fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState) {
        if (!level.isClientSide) {
            findCompilerBlockEntity()?.removeModule(this)
            return
        }
    }

    /**
     * moduleIndex is this entity's position in the compiler's validExpansionModules, or -1 when it
     * is unlinked or absent from that list.
     */
    override fun createMenu(containerId: Int, inventory: Inventory, player: Player): AbstractContainerMenu {
        val target = this.findCompilerBlockEntity()
        return ExpansionModuleMenu(
            containerId,
            inventory,
            this,
            isLinked = target != null,
            moduleIndex = target?.validExpansionModules()?.indexOf(this) ?: -1
        )
    }

    override fun getDisplayName(): Component =
        Component.translatable("container.createmetalogistics.expansion_module")

    /**
     * setStackInSlot also fires the change callback, so storing a manifest here updates the block
     * state as well.
     */
    fun acceptManifestTrigger(itemStack: ItemStack) {
        inventory.setStackInSlot(0, itemStack)

        setChanged()

        return
    }

    /**
     * Looks only at the single position given by the offset; a missing level, or anything other
     * than a compiler there, gives null.
     */
    fun findCompilerBlockEntity(): StockManifestCompilerBlockEntity? {
        val targetPos = blockPos.offset(targetRelativePos)
        val entity = this.level?.getBlockEntity(targetPos)
        val isCompiler = entity is StockManifestCompilerBlockEntity
        if (isCompiler) {
            return entity as StockManifestCompilerBlockEntity
        } else {
            return null
        }
    }

    fun maxEntries(): Int = MyConfig.manifestMaxBytes

}

// Registers the module with the compiler if the module limit is not reached and it isn't registered yet.
fun StockManifestCompilerBlockEntity.attachModule(be: CompilerExpansionModuleBlockEntity) {
    // Positions rather than entity references are stored, so a module is identified by where it
    // sits; once the configured count is reached, further modules are silently not added.
    if (connectedModules.size < MyConfig.expansionModuleMaxCount && !connectedModules.contains(be.blockPos)) {
        connectedModules.add(be.blockPos)
    }
}

/**
 * Removing a position that is not in the list leaves it unchanged.
 */
fun StockManifestCompilerBlockEntity.removeModule(be: CompilerExpansionModuleBlockEntity) {
    connectedModules.remove(be.blockPos)
}
