/*
 * Holds up to nine optional partial ticket entries and a default address, and exposes them through
 * an item handler that builds ticket items on demand instead of storing stacks. That handler is
 * registered both as the standard item capability and as a generic inventory capability. It
 * reports every configured slot to inventory summaries as an unlimited supply. Players allowed by
 * the link behaviour change entries and the address through the playerTry methods, and read/write
 * persist both. Separately, a held clipboard with requested items is turned into one ticket
 * carrying those items, the default address and the crate's owner.
 */
package com.belbezo.createmetalogistics.content.ticketcrate

import com.mojang.serialization.Codec
import com.simibubi.create.AllDataComponents
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packager.InventorySummary
import com.simibubi.create.content.logistics.stockTicker.StockCheckingBlockEntity
import com.belbezo.createmetalogistics.ModBlockEntities
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.custom.TicketCrateMenu
import com.belbezo.createmetalogistics.util.EncoderContext
import com.belbezo.createmetalogistics.util.clearRequestedItemsFromClipboard
import com.belbezo.createmetalogistics.util.getOwnerOptional
import com.belbezo.createmetalogistics.util.requestedItemsFromClipboard
import java.util.Optional
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.Containers
import net.minecraft.world.InteractionHand
import net.minecraft.world.MenuProvider
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.items.ItemStackHandler
import ru.zznty.create_factory_abstractions.api.generic.AbstractionsCapabilities

class TicketCrateBlockEntity(pos: BlockPos, state: BlockState) : StockCheckingBlockEntity(ModBlockEntities.ticketCrateBlockEntityType.get(), pos, state), MenuProvider {
    private val size = 9
    /**
     * Each index is one handler slot, and an empty Optional makes that slot yield ItemStack.EMPTY;
     * read replaces the whole list with whatever was saved.
     */
    var storedTickets = MutableList(size) { Optional.empty<PartialTicketItemEntry>() }
    var defaultAddress = ""
    /**
     * registerCapabilities casts this to BottomlessTicketItemHandler, so assigning any other
     * handler type here would make that capability lookup throw.
     */
    var inventory: ItemStackHandler = BottomlessTicketItemHandler()

    companion object {
        @JvmStatic
        fun registerCapabilities(event: RegisterCapabilitiesEvent) {
            event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.ticketCrateBlockEntityType.get()
            ) { be, _ -> be.inventory }

            event.registerBlockEntity(
                AbstractionsCapabilities.GENERIC_INVENTORY,
                ModBlockEntities.ticketCrateBlockEntityType.get()
            ) { be, _ -> be.inventory as BottomlessTicketItemHandler }
        }
    }

    override fun read(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.read(tag, registries, clientPacket)
        with(EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))) {
            // Each element is a record with an optional "entry" field, so empty slots round-trip
            // and keep their positions; when decodeTo gives null the current list is kept.
            tag.get("StoredTickets").decodeTo(PartialTicketItemEntry.CODEC.optionalFieldOf("entry").codec().listOf())?.let { storedTickets = it.toMutableList()}
            tag.get("DefaultAddress").decodeTo(Codec.STRING)?.let { defaultAddress = it }
        }
    }

    override fun write(tag: CompoundTag, registries: HolderLookup.Provider, clientPacket: Boolean) {
        super.write(tag, registries, clientPacket)
        with(EncoderContext(registries.createSerializationContext(NbtOps.INSTANCE))) {
            // Uses the same codec as read, so the order and length written here are exactly what
            // read restores.
            tag.store("StoredTickets", PartialTicketItemEntry.CODEC.optionalFieldOf("entry").codec().listOf(), storedTickets)
            tag.store("DefaultAddress", Codec.STRING, defaultAddress)
        }
    }

    /**
     * Because getStackInSlot builds tickets on the fly, this drops one freshly generated ticket
     * per configured slot; level must be non-null or the !! throws.
     */
    fun drops() {
        val inv = SimpleContainer(inventory.slots)

        for (i in 0 until inventory.slots) {
            inv.setItem(i, inventory.getStackInSlot(i))
        }

        Containers.dropContents(this.level!!, this.worldPosition, inv)
    }

    override fun createMenu(containerId: Int, inventory: Inventory, player: Player): AbstractContainerMenu {
        return TicketCrateMenu(containerId, inventory, this)
    }

    override fun getDisplayName() = Component.translatable("container.createmetalogistics.ticket_crate")

    private inner class BottomlessTicketItemHandler: ItemStackHandler(size), InventoryHasCustomAvailableItems {
        private fun ticketOfSlot(slot: Int): ItemStack {
            // Builds a new stack on every call from the entry, the link behaviour and the current
            // defaultAddress, so a changed address shows up at once.
            return storedTickets[slot].map { it.toTicketItemWithNetwork(behaviour, defaultAddress) }.orElse(ItemStack.EMPTY)
        }

        // Ignores amount and simulate and never clears the entry, so the same ticket can be pulled
        // again and again.
        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            return ticketOfSlot(slot)
        }

        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            return stack.`is`(ModItems.ticketItem)
        }

        override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
            return ItemStack.EMPTY
        }

        override fun getStackInSlot(slot: Int): ItemStack {
            return ticketOfSlot(slot)
        }

        // Slot contents come only from storedTickets, so writes through the handler have no
        // effect.
        override fun setStackInSlot(slot: Int, stack: ItemStack) {
        }

        // Each configured slot is reported as a practically unlimited supply
        override fun transferAvailableItems(summary: InventorySummary) {
            for (slot in 0 until size) {
                // Only present entries are added, so empty slots never show up in the summary.
                if (storedTickets[slot].isPresent)
                    summary.add(ticketOfSlot(slot), BigItemStack.INF)
            }
        }
    }

    fun playerTrySetEntry(player: Player, slot: Int, entry: Optional<PartialTicketItemEntry>) {
        // Slot indices outside the list are ignored without a message.
        if (slot !in storedTickets.indices) return
        // The player must be within 4 blocks of the crate.
        if (!player.canInteractWithBlock(blockPos, 4.0)) return

        // Players the behaviour does not allow to administrate get a denial message and the entry
        // stays unchanged; setChanged marks the new entry for saving.
        if (behaviour.mayAdministrate(player)) {
            storedTickets[slot] = entry
            setChanged()
        } else {
            player.displayClientMessage(Component.translatable("message.createmetalogistics.ticket_crate.access_denied"), false)
        }
    }

    fun playerTrySetAddress(player: Player, newAddress: String) {
        if (!player.canInteractWithBlock(blockPos, 4.0)) return

        if (behaviour.mayAdministrate(player)) {
            defaultAddress = newAddress
            setChanged()
        } else {
            player.displayClientMessage(Component.translatable("message.createmetalogistics.ticket_crate.access_denied"), false)
        }
    }

    fun transferTicketToPlayer(
        itemInHand: ItemStack,
        player: Player,
        hand: InteractionHand,
        hitResult: BlockHitResult
    ) {
        // Only items carrying clipboard content go on; anything else returns without a message.
        if (!itemInHand.has(AllDataComponents.CLIPBOARD_CONTENT)) return

        // Using the owner of the TicketCrate instead of the player.
        val owner = behaviour.getOwnerOptional().or { java.util.Optional.of(player.uuid) }
        val items = requestedItemsFromClipboard(itemInHand)

        // Clear the requested items on a copy of the clipboard
        val modifiedClipboard = itemInHand.copy()
        clearRequestedItemsFromClipboard(modifiedClipboard)

        // With no requested items there is no ticket, sound or clipboard change, but the message
        // below still reports 0 and 0.
        if (items.isNotEmpty()) {
            // Add ticket
            val ticket = ItemStack(ModItems.ticketItem.asItem(), 1)
            ticket.set(
                ModDataComponents.TICKET, TicketData(
                    items,
                    defaultAddress,
                    java.util.Optional.empty(),
                    owner
                )
            )
            // A full inventory drops the ticket at the player's feet.
            player.inventory.placeItemBackInInventory(ticket)

            // Notify
            player.level().playSound(
                null,
                player.x,
                player.y,
                player.z,
                SoundEvents.VILLAGER_WORK_LIBRARIAN,
                SoundSource.PLAYERS
            )

            // Replace clipboard
            player.setItemInHand(hand, modifiedClipboard)
        }

        // Shown on the action bar with the entry count and the total item count, so entries of 3
        // and 5 items give 2 and 8.
        player.displayClientMessage(
            Component.translatable(
                "message.createmetalogistics.ticket_crate.transfer",
                items.size,
                items.sumOf { it.count }
            ), true
        )
    }
}
