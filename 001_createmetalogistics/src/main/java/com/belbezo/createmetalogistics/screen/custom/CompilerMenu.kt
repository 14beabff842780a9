package com.belbezo.createmetalogistics.screen.custom

import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.content.compiler.AcceptancePolicy
import com.belbezo.createmetalogistics.content.compiler.AcceptancePolicyEditPacket
import com.belbezo.createmetalogistics.content.compiler.SecurityPolicy
import com.belbezo.createmetalogistics.content.compiler.SecurityPolicyEditPacket
import com.belbezo.createmetalogistics.content.compiler.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.screen.ModMenuTypes

import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ContainerLevelAccess
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.items.SlotItemHandler
import net.neoforged.neoforge.network.PacketDistributor

class CompilerMenu(
    containerId: Int,
    inv: Inventory,
    blockEntity: BlockEntity,
    val initialMode: SecurityPolicy,
    val initialAcceptanceMode: AcceptancePolicy,
    val connectedCount: Int
) : AbstractContainerMenu(ModMenuTypes.COMPILER_MENU.get(), containerId) {

    /**
     * Throws ClassCastException when the block entity at the position is not a stock manifest
     * compiler.
     */
    val blockEntity: StockManifestCompilerBlockEntity = blockEntity as StockManifestCompilerBlockEntity
    private val level: Level = inv.player.level()
    val inputSlotDescription =
        Component.translatable("menu.createmetalogistics.stock_manifest_compiler.input_slot")
    val outputSlotDescription =
        Component.translatable("menu.createmetalogistics.stock_manifest_compiler.output_slot")

    val inputSlot: SlotItemHandler
    val outputSlot: SlotItemHandler

    /**
     * This is the client-side constructor. It reads the block pos, the security policy, the
     * acceptance policy and then the connected count, so the server must write them in exactly
     * this order. It throws if the client has no block entity at that position.
     */
    constructor(
        containerId: Int,
        inv: Inventory,
        extraData: FriendlyByteBuf,
    ) : this(
        containerId,
        inv,
        inv.player.level().getBlockEntity(extraData.readBlockPos())!!,
        extraData.readEnum(SecurityPolicy::class.java),
        extraData.readEnum(AcceptancePolicy::class.java),
        extraData.readInt(),
    )

    /**
     * This changes no local state, so the mode changes only if the server handles the packet.
     */
    fun editMode(newMode: SecurityPolicy) {
        PacketDistributor.sendToServer(SecurityPolicyEditPacket(blockEntity.blockPos, newMode))
    }

    fun editMode(newMode: AcceptancePolicy) {
        PacketDistributor.sendToServer(AcceptancePolicyEditPacket(blockEntity.blockPos, newMode))
    }

    companion object {
        /**
         * The number of slots in the player's hotbar.
         */
        private const val HOTBAR_SLOT_COUNT = 9

        /**
         * The number of rows in the player's main inventory (i.e. not the hotbar).
         */
        private const val PLAYER_INVENTORY_ROW_COUNT = 3

        /**
         * The number of columns in the player's main inventory.
         */
        private const val PLAYER_INVENTORY_COLUMN_COUNT = 9

        /**
         * The number of slots in the player's main inventory (i.e. not the hotbar).
         */
        private const val PLAYER_INVENTORY_SLOT_COUNT = PLAYER_INVENTORY_COLUMN_COUNT * PLAYER_INVENTORY_ROW_COUNT

        /**
         * The number of vanilla (main player inventory AND hotbar) slots.
         */
        private const val VANILLA_SLOT_COUNT = HOTBAR_SLOT_COUNT + PLAYER_INVENTORY_SLOT_COUNT

        /**
         * The index of the first vanilla (main player inventory AND hotbar) slot.
         */
        private const val VANILLA_FIRST_SLOT_INDEX = 0

        /**
         * The index of the first slot in the block entity's inventory.
         */
        private const val TE_INVENTORY_FIRST_SLOT_INDEX = VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT

        /**
         * The number of slots in the block entity's inventory.
         */
        private const val TE_INVENTORY_SLOT_COUNT = 2
    }

    init {
        //Player Inventory
        addPlayerInventory(inv)

        //Player Hotbar
        addPlayerHotbar(inv)

        // These slots are added after the 36 player slots, so the output slot is menu index 36 and
        // the input slot is 37, matching TE_INVENTORY_FIRST_SLOT_INDEX.
        this.outputSlot = this.addSlot(SlotItemHandler(this.blockEntity.inventory, 0, 8, 18)) as SlotItemHandler
        this.inputSlot = this.addSlot(SlotItemHandler(this.blockEntity.inventory, 1, 26, 18)) as SlotItemHandler
    }

    /**
     * Returning ItemStack.EMPTY ends the shift-click, while returning the copy tells the caller
     * the stack moved so it may repeat.
     */
    override fun quickMoveStack(playerIn: Player, pIndex: Int): ItemStack {
        val sourceSlot = slots[pIndex]
        if (!sourceSlot.hasItem()) {
            return ItemStack.EMPTY
        }
        var sourceStack = sourceSlot.item
        val copyOfSourceStack = sourceStack.copy()

        // Check if the slot clicked is one of the vanilla container slots
        if (pIndex < VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT) {
            // This is a vanilla container slot so merge the stack into the tile inventory
            if (!moveItemStackTo(
                    sourceStack,
                    TE_INVENTORY_FIRST_SLOT_INDEX,
                    TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT,
                    false
                ) || sourceStack.count == copyOfSourceStack.count
            ) {
                // Nothing fit into slots 36 to 37 (the end index passed is exclusive), so report
                // that no move happened. A slot that takes none of the stack still counts as a
                // move for moveItemStackTo, hence the count check.
                return ItemStack.EMPTY
            }
        } else if (pIndex >= TE_INVENTORY_FIRST_SLOT_INDEX + TE_INVENTORY_SLOT_COUNT) {
            LogisticsMod.LOGGER.info("Invalid slotIndex:$pIndex")
            return ItemStack.EMPTY
        } else {
            // This is a TE slot so merge the stack into the players inventory
            if (!moveItemStackTo(sourceStack, VANILLA_FIRST_SLOT_INDEX, VANILLA_FIRST_SLOT_INDEX + VANILLA_SLOT_COUNT, false)) {
                return ItemStack.EMPTY
            }
        }
        // moveItemStackTo shrinks sourceStack in place. An emptied slot is cleared, and a partial
        // move only marks the slot changed.
        if (sourceStack.count == 0) {
            sourceSlot.set(ItemStack.EMPTY)
        } else {
            sourceSlot.setChanged()
        }

        sourceSlot.onTake(playerIn, sourceStack)
        return copyOfSourceStack
    }

    /**
     * The menu closes once the block at the position is no longer the compiler or the player is
     * out of reach.
     */
    override fun stillValid(player: Player): Boolean {
        return stillValid(
            ContainerLevelAccess.create(level, blockEntity.blockPos),
            player, ModBlocks.stockManifestCompilerBlock.get()
        )
    }

    private fun addPlayerInventory(playerInventory: Inventory) {
        // Inventory indices 0 to 8 are the hotbar, so the main rows start at 9. For example, i=1
        // and l=2 give inventory slot 20 at x=44, y=102.
        for (i in 0 until 3) {
            for (l in 0 until 9) {
                addSlot(
                    Slot(
                        playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18
                    )
                )
            }
        }
    }

    private fun addPlayerHotbar(playerInventory: Inventory) {
        // Hotbar indices 0 to 8 sit in one row at y=142, below the main grid whose last row starts
        // at y=120.
        for (i in 0 until 9) {
            addSlot(Slot(playerInventory, i, 8 + i * 18, 142))
        }
    }
}
