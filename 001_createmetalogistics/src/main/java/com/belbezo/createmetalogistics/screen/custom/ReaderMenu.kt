/*
 * Builds the server-and-client container menu for the stock manifest reader: 27 player inventory
 * slots, then 9 hotbar slots, then the reader's two item-handler slots. The order in which `init`
 * adds slots fixes the menu indices that the companion constants describe. `quickMoveStack` relies
 * on those indices to send shift-clicked stacks between the player's slots and the reader's slots.
 * `stillValid` keeps the menu open only while the reader block stands at the block entity's
 * position.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.reader.StockManifestReaderBlockEntity
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ContainerLevelAccess
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.items.SlotItemHandler

class ReaderMenu(
    containerId: Int, inv: Inventory, blockEntity: BlockEntity
) : AbstractContainerMenu(ModMenuTypes.READER_MENU.get(), containerId) {
    /**
     * The cast throws ClassCastException if the block entity at the position is of another type.
     */
    val blockEntity: StockManifestReaderBlockEntity = blockEntity as StockManifestReaderBlockEntity
    private val level: Level = inv.player.level()

    // Player slots move into the reader's slots, the reader's slots move back to the player
    override fun quickMoveStack(playerIn: Player, pIndex: Int): ItemStack {
        val sourceSlot = slots[pIndex]
        if (!sourceSlot.hasItem()) return ItemStack.EMPTY

        val sourceStack = sourceSlot.getItem()
        val copyOfSourceStack = sourceStack.copy()

        // Menu indices 0–35 are the player's slots. For example, pIndex 30 (hotbar index 3) is
        // tried against menu slots 36 and 37, output before input, as far as each slot accepts the
        // item.
        if (pIndex < VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT) {
            if (!moveItemStackTo(sourceStack, TE_INVENTORY_FIRST_SLOT_INDEX, TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT, false)) {
                return ItemStack.EMPTY
            }
        }
        else if (pIndex < TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT) {
            // Menu slots 36 and 37 send their stack back to the player, filling from menu slot 0.
            // The main inventory is filled before the hotbar.
            if (!moveItemStackTo(sourceStack, VANILLA_FIRST_SLOT_INDEX, VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT, false)) {
                return ItemStack.EMPTY
            }
        }
        else {
            // Any index of 38 or more is logged and ignored.
            LogisticsMod.LOGGER.warn("Invalid slotIndex:" + pIndex)
            return ItemStack.EMPTY
        }

        // moveItemStackTo shrinks sourceStack in place. A count of zero means the whole stack
        // moved, so the slot is emptied.
        if (sourceStack.count == 0) {
            sourceSlot.set(ItemStack.EMPTY)
        } else {
            sourceSlot.setChanged()
        }

        sourceSlot.onTake(playerIn, sourceStack)
        // Returns the stack as it was before moving, so the caller repeats the move. A manifest
        // moved into the reader returns EMPTY, so a shift-click loads one manifest, as a click on
        // the slot does. Every failure path above returns EMPTY too.
        return if (pIndex < VANILLA_SLOT_COUNT) ItemStack.EMPTY else copyOfSourceStack
    }

    /**
     * The vanilla helper checks that the block at the reader's position is still the reader block
     * and that the player is still close enough.
     */
    override fun stillValid(player: Player): Boolean {
        return stillValid(
            ContainerLevelAccess.create(level, blockEntity.blockPos),
            player, ModBlocks.stockManifestReaderBlock.get()
        )
    }

    private fun addPlayerInventory(playerInventory: Inventory) {
        for (row in 0..<PLAYER_INVENTORY_ROW_COUNT) {
            for (column in 0..<PLAYER_INVENTORY_COLUMN_COUNT) {
                // The container index skips the 9 hotbar indices. For example, row 1, column 2
                // gives index 20, drawn at (44, 102).
                addSlot(Slot(
                    playerInventory, column + row * PLAYER_INVENTORY_COLUMN_COUNT
                            + HOTBAR_SLOT_COUNT, 8 + column * 18, 84 + row * 18
                ))
            }
        }
    }

    private fun addPlayerHotbar(playerInventory: Inventory) {
        for (index in 0..<HOTBAR_SLOT_COUNT) {
            // Hotbar indices 0–8 sit in one row at y 142, below the main inventory.
            addSlot(Slot(
                playerInventory, index,8 + index * 18, 142
            ))
        }
    }

    val inputSlotDescription: MutableComponent = Component.translatable(
        "menu.createmetalogistics.stock_manifest_reader.input_slot"
    )

    val outputSlotDescription: MutableComponent = Component.translatable(
        "menu.createmetalogistics.stock_manifest_reader.output_slot"
    )

    val outputSlot: SlotItemHandler

    val inputSlot: SlotItemHandler

    /**
     * The player's slots must be added before the reader's slots, so that the reader's slots
     * become menu indices 36 and 37 as TE_INVENTORY_FIRST_SLOT_INDEX expects.
     */
    init {
        addPlayerInventory(inv)
        addPlayerHotbar(inv)

        outputSlot = SlotItemHandler(
            this.blockEntity.inventory,
            0,
            8, 18
        ).also { addSlot(it) }
        inputSlot = SlotItemHandler(
            this.blockEntity.inventory,
            1,
            26, 18
        ).also { addSlot(it) }
    }

    /**
     * Client-side constructor that reads the block position from the opening packet. The `!!`
     * throws if no block entity exists there.
     */
    constructor(containerId: Int, inv: Inventory, extraData: FriendlyByteBuf) : this(
        containerId, inv,
        inv.player.level().getBlockEntity(extraData.readBlockPos())!!
    )

    companion object {
        private const val HOTBAR_SLOT_COUNT = 9
        private const val PLAYER_INVENTORY_ROW_COUNT = 3
        private const val PLAYER_INVENTORY_COLUMN_COUNT = 9

        private const val PLAYER_INVENTORY_SLOT_COUNT =
            PLAYER_INVENTORY_COLUMN_COUNT * PLAYER_INVENTORY_ROW_COUNT

        private const val VANILLA_SLOT_COUNT =
            HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_SLOT_COUNT

        private const val VANILLA_FIRST_SLOT_INDEX = 0
        // Evaluates to 36, the first menu index of the reader's slots.
        private const val TE_INVENTORY_FIRST_SLOT_INDEX = VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT

        private const val TE_INVENTORY_SLOT_COUNT = 2
    }
}
