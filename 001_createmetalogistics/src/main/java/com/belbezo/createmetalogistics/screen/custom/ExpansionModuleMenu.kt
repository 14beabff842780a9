/*
 * Server and client container menu for a compiler expansion module block entity. It exposes the
 * block entity's two item slots next to the player's inventory and hotbar. The client constructor
 * rebuilds the menu from a buffer: it reads a block position, a connection flag and an id, in that
 * order, so the server must write them in the same order. The order of addSlot calls in init fixes
 * the slot indices that quickMoveStack relies on.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlockEntity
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
import net.neoforged.neoforge.items.IItemHandler
import net.neoforged.neoforge.items.SlotItemHandler

class ExpansionModuleMenu(
    containerId: Int, inv: Inventory, blockEntity: BlockEntity,
    val connectedState: Boolean, val connectedId: Int?
) : AbstractContainerMenu(ModMenuTypes.EXPANSION_MODULE_MENU.get(), containerId) {
    /**
     * Throws if the block entity at the position is of any other type.
     */
    val blockEntity: CompilerExpansionModuleBlockEntity = blockEntity as CompilerExpansionModuleBlockEntity
    private val level: Level = inv.player.level()

    val inputSlotDescription: MutableComponent =
        Component.translatable("menu.createmetalogistics.expansion_module.input_slot")
    val outputSlotHints: List<MutableComponent> = listOf(
        Component.translatable("menu.createmetalogistics.expansion_module.output_slot_hint1"),
        Component.translatable("menu.createmetalogistics.expansion_module.output_slot_hint2")
    )
    /**
     * Assigned in init, which runs after the fields above, so blockEntity is already set when the
     * slots are built.
     */
    val inputSlot: SlotItemHandler
    val outputSlot: SlotItemHandler

    constructor(containerId: Int, inv: Inventory, extraData: FriendlyByteBuf) :
            this(
                containerId,
                inv,
                inv.player.level().getBlockEntity(extraData.readBlockPos())!!,
                extraData.readBoolean(),
                extraData.readInt()
            )

    companion object {
        private const val HOTBAR_SLOT_COUNT = 9
        private const val PLAYER_INVENTORY_ROW_COUNT = 3
        private const val PLAYER_INVENTORY_COLUMN_COUNT = 9
        private const val PLAYER_INVENTORY_SLOT_COUNT = PLAYER_INVENTORY_COLUMN_COUNT * PLAYER_INVENTORY_ROW_COUNT
        private const val VANILLA_SLOT_COUNT = HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_SLOT_COUNT
        private const val VANILLA_FIRST_SLOT_INDEX = 0
        // The block entity's slots start right after the 36 player slots, at index 36.
        private const val TE_INVENTORY_FIRST_SLOT_INDEX = VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT

        // THIS YOU HAVE TO DEFINE!
        private const val TE_INVENTORY_SLOT_COUNT = 2  // must be the number of slots you have!
    }

    /**
     * Shift-click: stacks from the player slots (0 to 35) go into the block slots 36 and 37, and
     * stacks from the block slots go back into the player slots. For example, index 5 tries slots
     * 36 to 37, and index 36 tries slots 0 to 35. The method returns the stack as it was before
     * the move, or EMPTY when nothing moved.
     */
    override fun quickMoveStack(playerIn: Player, pIndex: Int): ItemStack {
        val sourceSlot: Slot = slots[pIndex]
        if (!sourceSlot.hasItem()) return ItemStack.EMPTY
        val sourceStack: ItemStack = sourceSlot.item
        val copyOfSourceStack: ItemStack = sourceStack.copy()

        if (pIndex < VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT) {
            if (!moveItemStackTo(
                    sourceStack,
                    TE_INVENTORY_FIRST_SLOT_INDEX,
                    TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT,
                    false
                ) || sourceStack.count == copyOfSourceStack.count
            ) {
                return ItemStack.EMPTY
            }
        } else if (pIndex < TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT) {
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

        // A fully moved stack leaves the slot empty; a partly moved one only marks the slot as
        // changed.
        if (sourceStack.count == 0) {
            sourceSlot.set(ItemStack.EMPTY)
        } else {
            sourceSlot.setChanged()
        }

        sourceSlot.onTake(playerIn, sourceStack)
        return copyOfSourceStack
    }

    /**
     * The vanilla helper keeps the menu open only while this block is still at the position and
     * the player is within reach.
     */
    override fun stillValid(player: Player): Boolean = stillValid(
        ContainerLevelAccess.create(level, blockEntity.blockPos),
        player,
        ModBlocks.compilerExpansionModuleBlock.get()
    )

    private fun addPlayerInventory(playerInventory: Inventory) {
        for (i in 0..<PLAYER_INVENTORY_ROW_COUNT) {
            for (l in 0..<PLAYER_INVENTORY_COLUMN_COUNT) {
                addSlot(
                    Slot(
                        playerInventory, l + i * PLAYER_INVENTORY_COLUMN_COUNT + PLAYER_INVENTORY_COLUMN_COUNT,
                        8 + l * 18, 84 + i * 18
                    )
                )
            }
        }
    }

    private fun addPlayerHotbar(playerInventory: Inventory) {
        for (i in 0..<HOTBAR_SLOT_COUNT) {
            // The hotbar uses inventory indices 0 to 8 on the row at y 142.
            addSlot(Slot(playerInventory, i, 8 + i * 18, 142))
        }
    }

    init {
        // Player Inventory, Slot 9-35, Slot IDs 0-26
        addPlayerInventory(inv)

        // Player Hotbar, Slot 0-8, Slot IDs 27-35
        addPlayerHotbar(inv)

        val blockEntityInventory: IItemHandler = this.blockEntity.getInventory()
        // Handler slot 0 is added first, so the output slot gets menu index 36 and the input slot
        // (handler slot 1) gets index 37.
        outputSlot = SlotItemHandler(blockEntityInventory, 0, 8, 18)
        addSlot(outputSlot)
        inputSlot = SlotItemHandler(blockEntityInventory, 1, 26, 18)
        addSlot(inputSlot)
    }
}
