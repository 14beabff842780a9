/*
 * Turns a range of stock entries into one manifest item for the compiler block.
 * generateSingleManifest splits the range, and the entries, source size, origin frequency, owner
 * and slice bounds it yields are stamped onto a new manifest stack. The server then puts that
 * stack in output slot 0 and plays the sound.
 */
package com.belbezo.createmetalogistics.content.compiler.distribution

import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.content.compiler.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.item.ModItems
import java.util.Optional
import java.util.UUID
import net.minecraft.world.item.ItemStack

class CompilerSnapshotReceiver(
    val be: StockManifestCompilerBlockEntity,
    val sizeOfFun: (BigItemStack) -> Int,
    override val capacity: Int,
    val originFrequency: UUID,
    val originOwnerId: Optional<UUID>
) : SnapshotReceiver<BigItemStack> {
    /**
     * The size of each item comes from the constructor's function, so the caller picks the measure
     * without subclassing.
     */
    override val BigItemStack.sizeOf: Int
        get() = sizeOfFun(this)

    override fun consumeItems(
        items: List<BigItemStack>,
        startIndex: Int,
        stopIndex: Int
    ): SnapshotReceiver.ConsumptionResult<BigItemStack> {
        val (manifestData, consumptionResult) = generateSingleManifest(items, startIndex, stopIndex)

        //Hardcode a call to the output slot
        val itemStack = ItemStack(ModItems.manifestItem.get())
        itemStack.set(
            ModDataComponents.MANIFEST,
            ManifestData(manifestData.list, manifestData.sourceSize, Optional.of(originFrequency),
                originOwnerId, Optional.of(manifestData.slice.first), Optional.of(manifestData.slice.second))
        )

        // Slot 0 and the sound happen only when a level and server exist; otherwise the stack is
        // dropped and the result is still returned.
        be.level?.server?.execute {
            be.inventory.setStackInSlot(0, itemStack)
            be.playGenerateManifestSound()
        }
        // This marks the block entity changed at once, without waiting for the slot write handed
        // to the server.
        be.setChanged()
        return consumptionResult
    }
}
