/*
 * Builds the menu for a ticket crate block entity: nine real output slots backed by the block
 * entity's inventory, and nine ghost slots that only display the crate's stored ticket entries.
 * The ghost slots read from a local ItemStackHandler, which is filled from storedTickets once at
 * construction. Clicks on a ghost slot are intercepted in clicked and, on the client only, become
 * edits through editSlot, which updates storedTickets locally and sends a packet to the server.
 * Scrolling over a filled ghost slot changes that entry's count. Slots are added in a fixed order
 * (27 inventory, 9 hotbar, 9 outputs, 9 ghosts), and clicked and quickMoveStack depend on those
 * indices.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.ticketcrate.AddressEditPacket
import com.belbezo.createmetalogistics.content.ticketcrate.PartialTicketItemEntry
import com.belbezo.createmetalogistics.content.ticketcrate.PartialTicketItemEntryEditPacket
import com.belbezo.createmetalogistics.content.ticketcrate.TicketCrateBlockEntity
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import com.belbezo.createmetalogistics.util.playUiSound
import java.util.Optional
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import net.minecraft.client.gui.screens.Screen
import net.minecraft.core.component.DataComponents
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.sounds.SoundEvents
import net.minecraft.util.Mth
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.ContainerLevelAccess
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.items.ItemStackHandler
import net.neoforged.neoforge.items.SlotItemHandler
import net.neoforged.neoforge.network.PacketDistributor

/**
 * The blockEntity argument must be a TicketCrateBlockEntity, because the cast on the property
 * below throws otherwise.
 */
class TicketCrateMenu(containerId: Int, inv: Inventory, blockEntity: BlockEntity)
    : AbstractContainerMenu(ModMenuTypes.TICKET_CRATE_MENU.get(), containerId) {

    /**
     * The constants describe the slot index layout: menu indices 0 to 35 are the player's slots,
     * 36 to 44 are the outputs, and the ghost slots follow at 45 to 53.
     */
    companion object {
        private const val HOTBAR_SLOT_COUNT = 9
        private const val PLAYER_INVENTORY_ROW_COUNT = 3
        private const val PLAYER_INVENTORY_COLUMN_COUNT = 9
        private const val PLAYER_INVENTORY_SLOT_COUNT = 27
        private const val VANILLA_SLOT_COUNT = HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_SLOT_COUNT
        private const val VANILLA_FIRST_SLOT_INDEX = 0
        private const val TE_INVENTORY_FIRST_SLOT_INDEX = VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT
        private const val TE_INVENTORY_SLOT_COUNT = 9
    }

    /**
     * Opened from network data, this constructor reads the crate's position and looks up the block
     * entity in the player's level; the !! throws if no block entity is there.
     */
    constructor(containerId: Int, inv: Inventory, extraData: FriendlyByteBuf) : this(
        containerId,
        inv,
        inv.player.level().getBlockEntity(extraData.readBlockPos())!!
    )

    val blockEntity = blockEntity as TicketCrateBlockEntity
    /**
     * Used for the client-side check in clicked and for the distance check in stillValid.
     */
    private val level = inv.player.level()

    // Access to slots
    val ghostSlotDescription: MutableComponent = Component.translatable("menu.createmetalogistics.ticket_crate.input_slot")
    val outputSlots: List<SlotItemHandler>
    /**
     * This handler belongs only to the menu, so its stacks are never saved or dropped; the real
     * entries stay in storedTickets.
     */
    val ghostInventory = ItemStackHandler(9)
    val ghostSlots: List<SlotItemHandler>

    /**
     * The addSlot calls below assign menu indices in the order they run, so this order must match
     * the constants.
     */
    init {
        addPlayerInventory(inv)
        addPlayerHotbar(inv)
        this.outputSlots = buildList {
            for (i in 0 until TE_INVENTORY_SLOT_COUNT) {
                // Each slot is 18 pixels to the right of the previous one, so slot 3 sits at x = 8
                // + 54 = 62, in the row at y 54.
                val slotItemHandler = SlotItemHandler(this@TicketCrateMenu.blockEntity.inventory, i, 8 +  18 * i, 54)
                add(slotItemHandler)
                addSlot(slotItemHandler)
            }
        }
        // storedTickets must hold at least nine entries, because index i is read for every slot.
        val initialTicketList = this.blockEntity.storedTickets
        for (i in 0 until TE_INVENTORY_SLOT_COUNT) {
            val entry = initialTicketList[i]
            val fakeItemStack = if(entry.isPresent) entry.get().item.stack else ItemStack.EMPTY
            ghostInventory.setStackInSlot(i, fakeItemStack)
        }
        this.ghostSlots = buildList {
            for (i in 0 until TE_INVENTORY_SLOT_COUNT) {
                // The ghost row uses the same x positions as the outputs but sits higher, at y 18.
                val slotItemHandler = SlotItemHandler(ghostInventory, i, 8 +  18 * i, 18)
                add(slotItemHandler)
                addSlot(slotItemHandler)
            }
        }
    }

    /**
     * The local list is updated before the packet is sent, so the screen shows the change without
     * waiting for the server.
     */
    fun editSlot(slot: Int, entry: Optional<PartialTicketItemEntry>) {
        this.blockEntity.storedTickets[slot] = entry
        PacketDistributor.sendToServer(PartialTicketItemEntryEditPacket(this.blockEntity.blockPos, slot, entry))
    }

    fun editAddress(newAddress: String) {
        this.blockEntity.defaultAddress = newAddress
        PacketDistributor.sendToServer(AddressEditPacket(this.blockEntity.blockPos, newAddress))
    }

    /**
     * An empty stack clears the entry. Otherwise the slot keeps its current package address and
     * stores a single-count template with the count kept separately: carrying 16 items gives a
     * stack of 1 with a count of 16.
     */
    fun editSlot(slot: Int, newItemStack: ItemStack) {
        if (newItemStack.isEmpty) {
            editSlot(slot, Optional.empty())
            return
        }
        // If the slot has no entry, the new entry gets an empty address.
        val newAddress = this.blockEntity.storedTickets[slot].map { it.packageAddress }.orElseGet { Optional.empty() }
        val newEntry = PartialTicketItemEntry(
            BigItemStack(newItemStack.copyWithCount(1), newItemStack.count),
            newAddress
        )
        editSlot(slot, Optional.of(newEntry))
    }

    /**
     * The slot must be one of ghostSlots, since its position in that list is used as the
     * storedTickets index.
     */
    fun scrollOnSlot(slot: SlotItemHandler, scrollX: Double, scrollY: Double): Boolean {
        val index = ghostSlots.indexOf(slot)
        val entry = this.blockEntity.storedTickets[index]
        val invert: Boolean = scrollY < 0
        val speedMultiplier: Int = if (Screen.hasControlDown()) 10 else 1
        // The step is the scroll amount rounded up, times ten while Control is held: scrolling
        // down by 1.0 with Control lowers the count by 10.
        val countDiff: Int = Mth.ceil(abs(scrollY)) * speedMultiplier

        if (entry.isPresent) { // entry is present, adjust the amount
            val oldEntry = entry.get()
            val oldBigStack = oldEntry.item
            val minCount = 1
            val newBigStack: BigItemStack = BigItemStack(
                oldBigStack.stack,
                max(minCount, min(PartialTicketItemEntryEditPacket.MAX_ITEM_COUNT, if (invert) oldBigStack.count - countDiff else oldBigStack.count + countDiff))
            )
            playUiSound(SoundEvents.WOOL_STEP, 0.75f, 1.2f)
            playUiSound(SoundEvents.BAMBOO_WOOD_STEP, 0.75f, 0.8f)
            val newEntry = oldEntry.copy(item = newBigStack)
            editSlot(index, Optional.of(newEntry))
            return true
        } else { // ignore the scroll
            // Returning false tells the caller that the scroll was not used, as an empty slot has
            // no count to change.
            return false
        }
    }
    
    /**
     * Only the client's menu runs this; the cursor stack is copied into the slot and never taken,
     * so ghost slots never consume items.
     */
    private fun performGhostAction(slot: SlotItemHandler, slotId: Int, button: Int, clickType: ClickType, player: Player) {
        if (clickType == ClickType.THROW) return // ignore pressing q
        val carriedStack = carried
        val ghostSlotIndex: Int = ghostSlots.indexOf(slot)
        // A middle click gives a creative player with an empty cursor a copy of the stored item at
        // its maximum stack size (64 if the item has none set), and leaves the entry unchanged.
        if (clickType == ClickType.CLONE) {
            if(player.isCreative && carriedStack.isEmpty) {
                val fakeItemStack =
                    this.blockEntity.storedTickets[ghostSlotIndex].map { it.item.stack }.orElse(ItemStack.EMPTY)
                        .copy()
                fakeItemStack.count = fakeItemStack.getOrDefault<Int?>(DataComponents.MAX_STACK_SIZE, 64)!!
                carried = fakeItemStack
            }
            return
        }

        // Any other click puts a single-count copy of the cursor stack in the slot and records the
        // full count in the entry; clicking with an empty cursor clears the slot.
        val itemStackToInsert = if (carriedStack.isEmpty) ItemStack.EMPTY else carriedStack.copy()
        slot.set(itemStackToInsert.copyWithCount(1))
        editSlot(ghostSlotIndex, itemStackToInsert)
    }

    override fun clicked(
        slotId: Int,
        button: Int,
        clickType: ClickType,
        player: Player
    ) {
        for (slot in ghostSlots) {
            // Converts the ghost handler index to a menu index: ghost slot 2 is menu slot 2 + 36 +
            // 9 = 47.
            val newIndex = slot.getSlotIndex() + TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT
            if(slotId == newIndex) {
                // Only the client's menu edits the entry; the server takes it from the edit packet,
                // which checks the player.
                if (level.isClientSide) performGhostAction(slot, slotId, button, clickType, player)
                // Returning on the server too keeps super.clicked from moving real items into or
                // out of a ghost slot.
                return
            }
        }
        super.clicked(slotId, button, clickType, player)
    }
    
    // A double click gathers matching items from the menu's slots, but never a ghost slot's copy.
    override fun canTakeItemForPickAll(stack: ItemStack, slot: Slot): Boolean {
        return slot !in ghostSlots && super.canTakeItemForPickAll(stack, slot)
    }

    /**
     * A shift-click moves a stack between the player's slots and the output slots; ghost slot
     * indices reach the warning branch and move nothing.
     */
    override fun quickMoveStack(playerIn: Player, pIndex: Int): ItemStack {
        val sourceSlot = slots[pIndex]
        if (!sourceSlot.hasItem()) return ItemStack.EMPTY  //EMPTY_ITEM
        val sourceStack = sourceSlot.item
        val copyOfSourceStack = sourceStack.copy()

        // Check if the slot clicked is one of the vanilla container slots
        if (pIndex < VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT) {
            // This is a vanilla container slot so merge the stack into the tile inventory
            if (!moveItemStackTo(sourceStack, TE_INVENTORY_FIRST_SLOT_INDEX, TE_INVENTORY_FIRST_SLOT_INDEX
                        + TE_INVENTORY_SLOT_COUNT, false)
            ) {
                // Nothing could be merged, so the empty result tells the caller to stop.
                return ItemStack.EMPTY  // EMPTY_ITEM
            }
        } else if (pIndex < TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT) {
            // This is a TE slot so merge the stack into the players inventory
            if (!moveItemStackTo(sourceStack, VANILLA_FIRST_SLOT_INDEX,
                    VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT, false)
            ) {
                return ItemStack.EMPTY
            }
        } else {
            LogisticsMod.LOGGER.warn("Invalid slotIndex:$pIndex")
            return ItemStack.EMPTY
        }
        // If stack size == 0 (the entire stack was moved) set slot contents to empty
        if (sourceStack.count == 0) {
            sourceSlot.set(ItemStack.EMPTY)
        } else {
            sourceSlot.setChanged()
        }
        // onTake runs with what is left of the source stack after the move.
        sourceSlot.onTake(playerIn, sourceStack)
        return copyOfSourceStack
    }

    /**
     * The menu stays open only while the player is near the crate's position and the block there
     * is still a ticket crate.
     */
    override fun stillValid(player: Player): Boolean {
        return stillValid(
            ContainerLevelAccess.create(level, blockEntity.blockPos),
            player, ModBlocks.ticketCrateBlock.get())
    }

    /**
     * With imageHeight 191 the rows start at y 109, so they sit at 109, 127 and 145, showing
     * inventory indices 9 to 35.
     */
    private fun addPlayerInventory(playerInventory: Inventory) {
        val imageHeight = 136 + 55
        val inventoryMarginTop = imageHeight - 82
        for (i in 0..2) {
            for (l in 0..8) {
                addSlot(Slot(playerInventory, l + i * 9 + 9, 8 + l * 18,
                    inventoryMarginTop + i * 18))
            }
        }
    }

    /**
     * The hotbar shows inventory indices 0 to 8 at y 109 + 58 = 167, under the three inventory
     * rows.
     */
    private fun addPlayerHotbar(playerInventory: Inventory) {
        val imageHeight = 136 + 55
        val inventoryMarginTop = imageHeight - 82
        for (i in 0..8) {
            addSlot(Slot(playerInventory, i, 8 + i * 18,
                inventoryMarginTop + 58))
        }
    }
}
