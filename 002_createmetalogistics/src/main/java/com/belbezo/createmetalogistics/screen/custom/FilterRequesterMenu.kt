/*
 * Backs the screen of a filter requester block: the player's 36 inventory slots plus one ghost
 * slot that shows the block entity's filter item without holding a real item. Screen callbacks
 * write the filter, request amount, encoded address, partial-request flag and filter policy
 * straight onto the client's copy of the block entity, which serves as the shared draft state.
 * Clicks on the ghost slot are caught before vanilla handling, so the cursor stack is copied,
 * never moved. When the menu closes on the client, the whole draft goes to the server in one
 * configure packet.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.simibubi.create.content.logistics.filter.FilterItemStack
import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.filterrequester.ConfigureFilterRequesterPacket
import com.belbezo.createmetalogistics.content.filterrequester.FilterPolicy
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterBlockEntity
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import com.belbezo.createmetalogistics.util.playUiSound
import net.minecraft.client.gui.screens.Screen
import net.minecraft.core.BlockPos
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
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FilterRequesterMenu(containerId: Int, inv: Inventory, blockEntity: BlockEntity) :
    AbstractContainerMenu(ModMenuTypes.FILTER_REQUESTER_MENU.get(), containerId) {

    /**
     * Client-side constructor: the block position read from the buffer locates the block entity. A
     * missing block entity throws at the !!, and one of another type fails the cast in the
     * property below.
     */
    constructor(containerId: Int, inv: Inventory, extraData: FriendlyByteBuf) :
        this(containerId, inv, inv.player.level().getBlockEntity(extraData.readBlockPos())!!)

    val blockEntity: FilterRequesterBlockEntity = blockEntity as FilterRequesterBlockEntity
    private val level: Level

    val ghostSlotDescription: MutableComponent = Component.translatable("menu.createmetalogistics.filter_requester.input_slot")
    val ghostInventory: ItemStackHandler
    val ghostSlots: List<SlotItemHandler>

    /**
     * Slot order matters: the 27 inventory slots get menu indices 0–26, the hotbar 27–35 and the
     * ghost slot 36, which clicked() recomputes from the companion constants.
     */
    init {
        level = inv.player.level()
        addPlayerInventory(inv)
        addPlayerHotbar(inv)

        ghostInventory = ItemStackHandler(1)
        // The ghost handler starts with the current filter's item, or empty when no filter is set,
        // so reopening the menu shows the saved filter.
        val fakeItemStack = if (this.blockEntity.filterItemStack == null) ItemStack.EMPTY else this.blockEntity.filterItemStack!!.item()
        ghostInventory.setStackInSlot(0, fakeItemStack)

        val slotHandler = SlotItemHandler(ghostInventory, 0, 8, 18)
        this.addSlot(slotHandler)

        ghostSlots = listOf(slotHandler)
    }


    /**
     * Packs every editable field of the block entity into one packet, sending a null filter as an
     * empty stack.
     */
    fun configureOnClose() {
        val bePos: BlockPos = blockEntity.blockPos
        val newFilterItemStack = if (blockEntity.filterItemStack == null) ItemStack.EMPTY else blockEntity.filterItemStack!!.item()

        val configuration = ConfigureFilterRequesterPacket(
            bePos,
            newFilterItemStack,
            blockEntity.amountToRequest,
            blockEntity.encodedTargetAddress,
            blockEntity.allowPartialRequests,
            blockEntity.filterPolicy
        )
        PacketDistributor.sendToServer(configuration)
    }

    /**
     * Changes the request amount by whole steps: the ceiling of the scroll size, times 10 with
     * Control held, clamped to 1..256. For example, amount 250 with a scroll of +1 and Control
     * gives 260, clamped to 256, while a scroll of -0.3 gives one step down. Returns false and
     * leaves the amount alone when no filter is set.
     */
    fun scrollOnSlot(slot: SlotItemHandler, scrollX: Double, scrollY: Double): Boolean {
        val remove = scrollY < 0
        val transfer: Int = Mth.ceil(abs(scrollY)) * (if (Screen.hasControlDown()) 10 else 1)

        if (blockEntity.filterItemStack != null) {
            val oldCount = blockEntity.amountToRequest
            val minStackSize = 1
            val maxStackSize = 256
            val newCount = max(minStackSize, min(maxStackSize, (if (remove) oldCount - transfer else oldCount + transfer)))

            playUiSound(SoundEvents.WOOL_STEP, 0.75f, 1.2f)
            playUiSound(SoundEvents.BAMBOO_WOOD_STEP, 0.75f, 0.8f)
            blockEntity.amountToRequest = newCount
            return true
        }
        return false
    }


    private fun performGhostAction(slot: SlotItemHandler,
                                   slotId: Int,
                                   button: Int,
                                   clickType: ClickType,
                                   player: Player) {
        // Dropping from the ghost slot is ignored, since its stack is only a display copy.
        if (clickType == ClickType.THROW)
            return

        val carriedStack = carried

        // A middle click in creative with an empty cursor hands out a full stack of the filter
        // item, sized by its max stack size component or 64. In every other case a clone click
        // does nothing.
        if (clickType == ClickType.CLONE) {
            if (player.isCreative && carriedStack.isEmpty) {
                val newStack: ItemStack = (if (blockEntity.filterItemStack == null) ItemStack.EMPTY else blockEntity.filterItemStack!!.item()).copy()
                newStack.count = newStack.getOrDefault(
                    DataComponents.MAX_STACK_SIZE,
                    64
                )
                carried = newStack
            }
            return
        }

        // A valid filter item or an empty cursor replaces the ghost contents with a one-item copy,
        // and the carried stack is left unchanged. An empty cursor stores a filter built from an
        // empty stack rather than null.
        if (canUseAsFilterItem(carriedStack) || carriedStack.isEmpty) {
            val newStack = if (carriedStack.isEmpty) ItemStack.EMPTY else carriedStack.copy()
            slot.set(newStack.copyWithCount(1))
            blockEntity.filterItemStack = FilterItemStack.of(newStack.copyWithCount(1))
        }
    }

    /**
     * Takes a stack picked by the screen only when the resulting FilterItemStack reports
     * isFilterItem; otherwise the current filter stays.
     */
    fun filterItemChanged(stack: ItemStack) {
        val newFilterItemStack = FilterItemStack.of(stack.copyWithCount(1))
        if (newFilterItemStack.isFilterItem) blockEntity.filterItemStack = newFilterItemStack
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
     * The ghost slot's menu index is its handler index 0 plus the 36 player slots. So slotId 36
     * goes to performGhostAction and never reaches the vanilla swap logic.
     */
    override fun clicked(slotId: Int, button: Int, clickType: ClickType, player: Player) {
        for (slot in ghostSlots) {
            val newIndex = slot.slotIndex + TE_INVENTORY_FIRST_SLOT_INDEX + VANILLA_FIRST_SLOT_INDEX
            if (slotId == newIndex) {
                performGhostAction(slot, slotId, button, clickType, player)
                return
            }
        }
        super.clicked(slotId, button, clickType, player)
    }

    /**
     * Only the client sends the configuration, because the screen's edits were made on the
     * client's copy of the block entity.
     */
    override fun removed(player: Player) {
        super.removed(player)
        if (level.isClientSide) {
            configureOnClose()
        }
    }

    // A double click gathers matching items from the menu's slots, but never a ghost slot's copy.
    override fun canTakeItemForPickAll(stack: ItemStack, slot: Slot): Boolean {
        return slot !in ghostSlots && super.canTakeItemForPickAll(stack, slot)
    }

    // Shift-click transfer is not supported
    override fun quickMoveStack(playerIn: Player, pIndex: Int): ItemStack {
        return ItemStack.EMPTY
    }

    /**
     * The menu stays open only while the block at the saved position is still a filter requester
     * block and the vanilla check passes for the player.
     */
    override fun stillValid(player: Player): Boolean {
        return stillValid(ContainerLevelAccess.create(level, blockEntity.blockPos), player, ModBlocks.filterRequesterBlock.get())
    }

    /**
     * Inventory indices 9–35 are the three main rows, since 0–8 are the hotbar. Rows start at y =
     * 178 − 82 = 96 and step 18 pixels, as do columns from x = 8.
     */
    private fun addPlayerInventory(playerInventory: Inventory) {
        val imageHeight = 178
        val inventoryMarginTop = imageHeight - 82
        for (i in 0..2) {
            for (l in 0..8) {
                this.addSlot(
                    Slot(
                        playerInventory,
                        l + i * 9 + 9,
                        8 + l * 18,
                        inventoryMarginTop + i * 18
                    )
                )
            }
        }
    }

    /**
     * The hotbar sits 58 pixels below the first inventory row, at y = 154, using inventory indices
     * 0–8.
     */
    private fun addPlayerHotbar(playerInventory: Inventory) {
        val imageHeight = 178
        val inventoryMarginTop = imageHeight - 82
        for (i in 0..8) {
            this.addSlot(Slot(playerInventory, i, 8 + i * 18, inventoryMarginTop + 58))
        }
    }

    companion object {
        // must assign a slot number to each of the slots used by the GUI.
        // For this container, we can see the player's inventory slots (27 inventory + 9 hotbar = 36 slots)
        private const val HOTBAR_SLOT_COUNT = 9
        private const val PLAYER_INVENTORY_ROW_COUNT = 3
        private const val PLAYER_INVENTORY_COLUMN_COUNT = 9
        private const val PLAYER_INVENTORY_SLOT_COUNT =
            PLAYER_INVENTORY_COLUMN_COUNT * PLAYER_INVENTORY_ROW_COUNT
        private const val VANILLA_SLOT_COUNT =
            HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_SLOT_COUNT
        private const val VANILLA_FIRST_SLOT_INDEX = 0
        /**
         * This works out to 36, the first menu index after the player's slots, which is where the
         * ghost slot lands.
         */
        private const val TE_INVENTORY_FIRST_SLOT_INDEX =
            VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT

        // the TileInventory indices are the index within the TileEntity's inventory capability
        private const val TE_INVENTORY_SLOT_COUNT = 0
    }
}
