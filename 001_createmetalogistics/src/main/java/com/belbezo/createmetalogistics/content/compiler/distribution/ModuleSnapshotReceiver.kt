/*
 * Builds a manifest item from one portion of a stock list and hands it to an expansion module
 * block entity through acceptManifestTrigger. Item selection and the next start index come from
 * the interface's generateSingleManifest, with stack sizes given by sizeOfFun.
 * generateBlankManifest is a separate path that sends a manifest holding no items.
 */
package com.belbezo.createmetalogistics.content.compiler.distribution

import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlockEntity
import com.belbezo.createmetalogistics.item.ModItems
import java.util.Optional
import java.util.UUID
import net.minecraft.server.TickTask
import net.minecraft.world.item.ItemStack

class ModuleSnapshotReceiver(
    val be : CompilerExpansionModuleBlockEntity,
    val sizeOfFun: (BigItemStack) -> Int,
    override val capacity : Int,
    val originFrequency : UUID,
    val originOwnerId : Optional<UUID>
) : SnapshotReceiver<BigItemStack> {
    override val BigItemStack.sizeOf: Int
        get() {
            return sizeOfFun.invoke(this)
        }

    override fun consumeItems(
        items: List<BigItemStack>,
        startIndex: Int,
        stopIndex: Int
    ): SnapshotReceiver.ConsumptionResult<BigItemStack> {
        // Capacity 8, sizes [3, 9, 4, 2] from index 1: 9 is skipped, then 4 and 2 are taken before
        // the list ends. The slice is 1 to 4, and nextStartIndex is 4, the list size, which ends
        // distributeToAllReceivers' loop.
        val (data, result) = generateSingleManifest(items, startIndex, stopIndex)
        val manifest = ItemStack(ModItems.manifestItem.get())
        manifest.set(ModDataComponents.MANIFEST, ManifestData(
            data.list, data.sourceSize, Optional.of(originFrequency), originOwnerId,
            Optional.of(data.slice.first),
            Optional.of(data.slice.second)))
        // The manifest goes to the module's own handler; this receiver writes to no inventory slot
        // itself.
        be.acceptManifestTrigger(manifest)
        be.level?.server?.doRunTask(TickTask(0) { be.playGenerateManifestSound() })
        return result
    }

    fun generateBlankManifest(data : ManifestData) {
        val manifest = ItemStack(ModItems.manifestItem.get())
        // Only sourceSize is read from data. The list is empty, and owner and slice are not
        // passed, so ManifestData's defaults apply to them.
        manifest.set(ModDataComponents.MANIFEST, ManifestData(list = emptyList<BigItemStack>(), data.sourceSize, Optional.of(originFrequency)))
        be.acceptManifestTrigger(manifest)
    }
}
