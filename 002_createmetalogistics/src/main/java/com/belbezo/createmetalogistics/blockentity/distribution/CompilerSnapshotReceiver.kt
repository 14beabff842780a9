package com.belbezo.createmetalogistics.blockentity.distribution

import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.blockentity.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.item.ModItems
import net.minecraft.world.item.ItemStack
import java.util.Optional
import java.util.UUID

/**
 * Writes each generated manifest into slot 0 of the compiler block entity, replacing whatever that
 * slot held.
 */
class CompilerSnapshotReceiver(
    val be: StockManifestCompilerBlockEntity,
    val sizeOfFun: (BigItemStack) -> Int,
    override val capacity: Int,
    val originFrequency: UUID,
    val originOwnerId: Optional<UUID>,
) : SnapshotReceiver<BigItemStack> {
    override fun getSizeOf(stack: BigItemStack): Int = sizeOfFun(stack)

    override fun consumeItems(items: List<BigItemStack>, startIndex: Int, stopIndex: Int): SnapshotReceiver.ConsumptionResult<BigItemStack> {

        // Each call builds exactly one manifest. Its slice runs from the start index to where the
        // receiver stopped reading.
        val (data, consumptionResult) = generateSingleManifest(items, startIndex, stopIndex)
        val itemStack = ItemStack(ModItems.manifestItem.get())
        itemStack[ModDataComponents.MANIFEST] = ManifestData(data.list, data.sourceSize, Optional.of(originFrequency), originOwnerId, Optional.of(data.slice.first), Optional.of(data.slice.second))
        // The slot write is queued onto the server thread, as this runs in the background.
        be.level?.server?.execute { be.inventory.setStackInSlot(0, itemStack) }
        // Marks the block entity as changed so the new slot contents are saved.
        be.setChanged()
        return consumptionResult
    }


}
