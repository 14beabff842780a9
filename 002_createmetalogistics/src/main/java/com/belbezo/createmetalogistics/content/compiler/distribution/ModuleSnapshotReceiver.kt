/*
 * Builds manifest items for an expansion module the same way the compiler's receiver does, but
 * each finished stack goes to the module's acceptManifestTrigger instead of an inventory slot, and
 * the block entity is not marked changed here. consumeItems covers a slice of the stock list with
 * real entries. generateBlankManifest produces an empty manifest for the same frequency.
 */
package com.belbezo.createmetalogistics.content.compiler.distribution

import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlockEntity
import com.belbezo.createmetalogistics.item.ModItems
import java.util.Optional
import java.util.UUID
import net.minecraft.world.item.ItemStack

class ModuleSnapshotReceiver(
    val be: CompilerExpansionModuleBlockEntity,
    val sizeOfFun: (BigItemStack) -> Int,
    override val capacity: Int,
    val originFrequency: UUID,
    val originOwnerId: Optional<UUID>
) : SnapshotReceiver<BigItemStack> {
    /**
     * This goes through the constructor's function, so one class serves any sizing rule the caller
     * supplies.
     */
    override val BigItemStack.sizeOf: Int
        get() = sizeOfFun(this)

    override fun consumeItems(
        items: List<BigItemStack>,
        startIndex: Int,
        stopIndex: Int
    ): SnapshotReceiver.ConsumptionResult<BigItemStack> {
        // The pair holds the manifest contents (entries, source size, slice ends) and the result
        // that is passed back to the caller unchanged.
        val (manifestData, consumptionResult) = generateSingleManifest(items, startIndex, stopIndex)

        val itemStack = ItemStack(ModItems.manifestItem.get())
        itemStack.set(
            ModDataComponents.MANIFEST,
            ManifestData(manifestData.list, manifestData.sourceSize, Optional.of(originFrequency),
                originOwnerId, Optional.of(manifestData.slice.first), Optional.of(manifestData.slice.second))
        )

        // The hand-off and the sound run together in the server task, so with no level or server
        // neither happens, while the result is still returned.
        be.level?.server?.execute {
            be.acceptManifestTrigger(itemStack)
            be.playGenerateManifestSound()
        }
        return consumptionResult
    }

    /**
     * Writes a manifest with no entries that keeps only the source size and origin frequency;
     * owner and slice stay unset. Like consumeItems, the write is queued onto the server thread.
     */
    fun generateBlankManifest(data: ManifestData) {
        val itemStack = ItemStack(ModItems.manifestItem.get())
        // Only sourceSize is read from data; its entries are not copied.
        itemStack.set(ModDataComponents.MANIFEST, ManifestData(emptyList(), data.sourceSize, Optional.of(originFrequency)))

        // Unlike consumeItems, no sound is played for a blank manifest.
        be.level?.server?.execute { be.acceptManifestTrigger(itemStack) }
    }
}
