/*
 * Serves as the container menu of a filter requester block. The player's 27 main-inventory slots
 * and 9 hotbar slots come first, then one ghost slot that shows the block entity's filter item but
 * never takes the player's item. Clicks and shift-clicks aimed at the ghost slot are intercepted
 * and write a one-item copy into the slot and the block entity, and scrolling changes the request
 * amount. The address, partial-request and policy setters also only change the block entity fields
 * held here. When the menu closes on the client, configureOnClose sends all of them to the server
 * in one packet.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.simibubi.create.content.logistics.filter.FilterItemStack
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.filterrequester.ConfigureFilterRequesterPacket
import com.belbezo.createmetalogistics.content.filterrequester.FilterPolicy
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterBlockEntity
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import com.belbezo.createmetalogistics.util.playUiSound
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
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.items.ItemStackHandler
import net.neoforged.neoforge.items.SlotItemHandler
import net.neoforged.neoforge.network.PacketDistributor

class FilterRequesterMenu(
    containerId: Int,
    inv: Inventory,
    blockEntity: BlockEntity
) : AbstractContainerMenu(ModMenuTypes.FILTER_REQUESTER_MENU.get(), containerId) {
    /**
     * The cast throws a ClassCastException if the position holds any other block entity type;
     * every field and action below reads or writes through this reference.
     */
    val blockEntity: FilterRequesterBlockEntity = blockEntity as FilterRequesterBlockEntity

    /**
     * Both the side check in removed and the validity check in stillValid use this level.
     */
    private val level: Level = inv.player.level()

    val ghostSlotDescription: MutableComponent = Component.translatable(
        "menu.createmetalogistics.filter_requester.input_slot"
    )
    /**
     * One-slot handler that lives only in this menu; init fills it from the block entity's filter,
     * and this class never saves it.
     */
    val ghostInventory: ItemStackHandler
    /**
     * Holds exactly one slot, at menu index 36 because it is added after the 36 player slots;
     * clicked, quickMoveStack and canTakeItemForPickAll find it through this list.
     */
    val ghostSlots: List<SlotItemHandler>

    /**
     * TE_INVENTORY_SLOT_COUNT represents the number of slots the blockEntity has,
     * VANILLA_SLOT_COUNT represents the number of slots to be allocated by the slots of the player inventory and hotbar.
     */
    companion object {
        private const val HOTBAR_SLOT_COUNT = 9
        private const val PLAYER_INVENTORY_ROW_COUNT = 3
        private const val PLAYER_INVENTORY_COLUMN_COUNT = 9
        private const val PLAYER_INVENTORY_SLOT_COUNT =
            PLAYER_INVENTORY_COLUMN_COUNT * PLAYER_INVENTORY_ROW_COUNT
        private const val VANILLA_SLOT_COUNT =
            HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_SLOT_COUNT
        private const val VANILLA_FIRST_SLOT_INDEX = 0
        // 9 + 3 * 9 = 36, so the first index after the player slots is 36, the ghost slot's index.
        private const val TE_INVENTORY_FIRST_SLOT_INDEX =
            VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT
        private const val TE_INVENTORY_SLOT_COUNT = 0
    }

    /**
     * Client-side path: the buffer carries the block position, and the !! throws if no block
     * entity is loaded there.
     */
    constructor(
        containerId: Int,
        inv: Inventory,
        extraData: FriendlyByteBuf
    ) : this(containerId, inv, inv.player.level().getBlockEntity(extraData.readBlockPos())!!)

    /**
     * Order matters: the player slots must be added first so they take menu indices 0 to 35 and
     * the ghost slot lands on 36, which clicked and quickMoveStack rely on.
     */
    init {
        // Popola la tua lista di slot
        addPlayerInventory(inv)
        addPlayerHotbar(inv)

        // a single ghost slot mirroring the block entity's filter item
        this.ghostInventory = ItemStackHandler(1)
        val filter = this.blockEntity.filterItemStack
        // A null filter shows as an empty slot.
        val fakeItemStack: ItemStack =
            if (filter == null) ItemStack.EMPTY else filter.item()
        this.ghostInventory.setStackInSlot(0, fakeItemStack)

        this.ghostSlots = buildList {
            val x = 8
            val y = 18
            val slot = SlotItemHandler(ghostInventory, 0, x, y)
            add(slot)
            // Added to the menu as well as the list, so it gets the next menu index.
            addSlot(slot)
        }
    }

    /**
     * Sends the block entity's current values in full rather than only the changes; a missing
     * filter is sent as an empty stack.
     */
    fun configureOnClose() {
        val pos = blockEntity.blockPos
        val filterStack = blockEntity.filterItemStack?.item() ?: ItemStack.EMPTY
        PacketDistributor.sendToServer(
            ConfigureFilterRequesterPacket(
                pos,
                filterStack,
                blockEntity.amountToRequest,
                blockEntity.encodedTargetAddress,
                blockEntity.allowPartialRequests,
                blockEntity.filterPolicy
            )
        )
    }

    fun scrollOnSlot(slot: SlotItemHandler, scrollX: Double, scrollY: Double): Boolean {
        val remove = scrollY < 0
        // Each scroll notch changes the count by one, or by ten with Ctrl held; for example
        // scrollY = 1.0 with Ctrl gives a transfer of 10.
        val transfer = Mth.ceil(Math.abs(scrollY)) * (if (Screen.hasControlDown()) 10 else 1)
        if (blockEntity.filterItemStack != null) {
            // adjust count in the filter TE
            val oldCount = blockEntity.amountToRequest
            val minStackSize = 1
            val maxStackSize = 64 * 4
            // Clamped to 1..256: from 250, +10 gives 260, which is stored as 256; from 5, -10
            // gives -5, which is stored as 1.
            val newCount = Math.max(
                minStackSize,
                Math.min(maxStackSize, if (remove) oldCount - transfer else oldCount + transfer)
            )
            playUiSound(SoundEvents.WOOL_STEP, 0.75f, 1.2f)
            playUiSound(SoundEvents.BAMBOO_WOOD_STEP, 0.75f, 0.8f)
            // Only the local block entity changes here; the server receives the value through
            // configureOnClose.
            blockEntity.amountToRequest = newCount
            return true
        }
        // With no filter set, the scroll is not consumed.
        return false
    }

    private fun performGhostAction(slot: SlotItemHandler, slotId: Int, button: Int, clickType: ClickType, player: Player) {
        // The drop key on the ghost slot does nothing, so no item can leave it that way.
        if (clickType == ClickType.THROW) return
        val carriedStack = carried
        if (clickType == ClickType.CLONE) {
            // A middle click in creative with an empty hand gives a stack of the filter item,
            // sized by its max stack size component or 64; any other middle click does nothing.
            if (player.isCreative && carriedStack.isEmpty) {
                val entry =
                    blockEntity.filterItemStack
                val stackInSlot =
                    (if (entry == null) ItemStack.EMPTY else entry.item()).copy()
                stackInSlot.count = stackInSlot.getOrDefault(DataComponents.MAX_STACK_SIZE, 64)
                carried = stackInSlot
            }
            return
        }
        // Every other click type ends here, shift-clicks and hotbar swaps included, and only the
        // carried stack is used; an empty hand clears the filter, and the carried stack itself is
        // never taken.
        if (canUseAsFilterItem(carriedStack) || carriedStack.isEmpty) {
            val insert: ItemStack = if (carriedStack.isEmpty) ItemStack.EMPTY else carriedStack.copy()
            slot.set(insert.copyWithCount(1))
            blockEntity.filterItemStack =
                FilterItemStack.of(insert.copyWithCount(1))
        }
    }

    /**
     * Updates the block entity only when FilterItemStack reports the one-item copy as a filter
     * item; otherwise the block entity is left unchanged.
     */
    fun filterItemChanged(stack: ItemStack) {
        val item = FilterItemStack.of(stack.copyWithCount(1))
        if (item.isFilterItem) {
            blockEntity.filterItemStack = item
        }
    }

    fun canUseAsFilterItem(stack: ItemStack): Boolean {
        return blockEntity.canUseAsFilterItem(stack)
    }

    fun addressChanged(newAddress: String) {
        blockEntity.encodedTargetAddress = newAddress
    }

    fun allowPartialChanged(newMode: Boolean) {
        blockEntity.allowPartialRequests = newMode
    }

    fun filterPolicyChanged(newMode: FilterPolicy) {
        blockEntity.filterPolicy = newMode
    }

    /**
     * Ghost slot index 0 + 36 gives menu index 36; a click there is handled entirely by
     * performGhostAction and never reaches the vanilla click logic.
     */
    override fun clicked(slotId: Int, button: Int, clickType: ClickType, player: Player) {
        for (slot in ghostSlots) {
            val newIndex = slot.slotIndex + TE_INVENTORY_FIRST_SLOT_INDEX
            if (slotId == newIndex) {
                performGhostAction(slot, slotId, button, clickType, player)
                return
            }
        }
        super.clicked(slotId, button, clickType, player)
    }

    override fun removed(player: Player) {
        super.removed(player)
        // Only the client sends the packet; on the server, closing does nothing beyond the base
        // behaviour.
        if (level.isClientSide) {
            configureOnClose()
        }
    }

    // A double click gathers matching items from the menu's slots, but never a ghost slot's copy.
    override fun canTakeItemForPickAll(stack: ItemStack, slot: Slot): Boolean {
        return slot !in ghostSlots && super.canTakeItemForPickAll(stack, slot)
    }

    override fun quickMoveStack(playerIn: Player, pIndex: Int): ItemStack {
        val sourceSlot = slots[pIndex]
        if (!sourceSlot.hasItem()) return ItemStack.EMPTY
        val sourceStack = sourceSlot.item
        val copyOfSourceStack = sourceStack.copy()
        // Check if the slot clicked is one of the vanilla container slots
        if (pIndex < VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT) {
            // This is a vanilla container slot so use the stack as the ghost filter
            if (canUseAsFilterItem(copyOfSourceStack)) {
                // The slot receives the whole copied stack, while filterItemChanged stores a
                // one-item copy in the block entity.
                ghostSlots[0].set(copyOfSourceStack)
                filterItemChanged(copyOfSourceStack)
                return ItemStack.EMPTY
            }
            // Any other item stays where it is; EMPTY also ends the shift-click loop.
            return ItemStack.EMPTY
        } else if (pIndex < TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT) {
            // This is a TE slot so merge the stack into the players inventory
            if (!moveItemStackTo(
                    sourceStack,
                    VANILLA_FIRST_SLOT_INDEX,
                    VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT,
                    false
                )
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
        sourceSlot.onTake(playerIn, sourceStack)
        return copyOfSourceStack
    }

    /**
     * Closes the menu once the block at the stored position is no longer a filter requester block
     * or the player is too far away.
     */
    override fun stillValid(player: Player): Boolean {
        return stillValid(
            ContainerLevelAccess.create(level, blockEntity.blockPos),
            player, ModBlocks.filterRequesterBlock.get()
        )
    }

    private fun addPlayerInventory(playerInventory: Inventory) {
        // 124 + 3 * 18 = 178, so the inventory top is 178 - 82 = 96: rows sit at y 96, 114 and
        // 132, and each column is 18 pixels right of the last, starting at x 8.
        val imageHeight = 124 + PLAYER_INVENTORY_ROW_COUNT * 18
        val inventoryMarginTop = imageHeight - (4 * 18 + 10)
        for (i in 0..<PLAYER_INVENTORY_ROW_COUNT) {
            for (l in 0..<PLAYER_INVENTORY_COLUMN_COUNT) {
                // Inventory indices l + i * 9 + 9 run from 9 to 35, the main inventory, and take
                // menu indices 0 to 26.
                this.addSlot(
                    Slot(
                        playerInventory, l + i * 9 + 9, 8 + l *
                                18, inventoryMarginTop + i * 18
                    )
                )
            }
        }
    }

    private fun addPlayerHotbar(playerInventory: Inventory) {
        val imageHeight = 124 + PLAYER_INVENTORY_ROW_COUNT * 18
        val inventoryMarginTop = imageHeight - (4 * 18 + 10)
        for (i in 0..<HOTBAR_SLOT_COUNT) {
            // Hotbar inventory indices 0 to 8 take menu indices 27 to 35 and sit 58 pixels below
            // the top inventory row, at y 154.
            this.addSlot(
                Slot(
                    playerInventory, i, 8 + i *
                            18, inventoryMarginTop + 58
                )
            )
        }
    }
}
