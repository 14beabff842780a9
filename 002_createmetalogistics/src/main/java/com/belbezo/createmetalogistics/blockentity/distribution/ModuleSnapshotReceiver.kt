/*
 * Turns one slice of a shared item list into a manifest item and hands it to an expansion module
 * block entity. consumeItems asks the interface's generateSingleManifest to take entries up to
 * capacity. It stamps the result with the origin frequency, owner and slice bounds, then queues
 * delivery on the server thread and returns where the next receiver resumes. generateBlankManifest
 * sends an empty manifest carrying the source size and frequency.
 */
package com.belbezo.createmetalogistics.blockentity.distribution

import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.blockentity.CompilerExpansionModuleBlockEntity
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.item.ModItems
import net.minecraft.world.item.ItemStack
import java.util.Optional
import java.util.UUID

class ModuleSnapshotReceiver(
    val be: CompilerExpansionModuleBlockEntity,
    val sizeOfFun: (BigItemStack) -> Int,
    override val capacity: Int,
    val originFrequency: UUID,
    val originOwnerId: Optional<UUID>,
) : SnapshotReceiver<BigItemStack> {
    override fun getSizeOf(stack: BigItemStack): Int = sizeOfFun(stack)

    override fun consumeItems(items: List<BigItemStack>, startIndex: Int, stopIndex: Int): SnapshotReceiver.ConsumptionResult<BigItemStack> {

        // Entries larger than capacity are skipped but still counted in the slice, so the returned
        // start index moves past them.
        val (data, consumptionResult) = generateSingleManifest(items, startIndex, stopIndex)
        val itemStack = ItemStack(ModItems.manifestItem.get())
        itemStack[ModDataComponents.MANIFEST] = ManifestData(data.list, data.sourceSize, Optional.of(originFrequency), originOwnerId, Optional.of(data.slice.first), Optional.of(data.slice.second))
        // Queued onto the server thread, as this runs in the background.
        be.level?.server?.execute { be.acceptManifestTrigger(itemStack) }
        return consumptionResult
    }

    fun generateBlankManifest(data: ManifestData) {
        val itemStack = ItemStack(ModItems.manifestItem.get())
        // Only an empty list, the source size and the frequency are passed here, while
        // consumeItems also passes owner and slice bounds.
        itemStack[ModDataComponents.MANIFEST] = ManifestData(listOf(), data.sourceSize, Optional.of(originFrequency))

        be.level?.server?.execute { be.acceptManifestTrigger(itemStack) }
    }


}
