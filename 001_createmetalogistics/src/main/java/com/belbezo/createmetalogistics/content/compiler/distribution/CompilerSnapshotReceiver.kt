/*
 * Turns one portion of a stock list into a manifest item and stores it in the compiler block
 * entity's first inventory slot. consumeItems relies on the interface's generateSingleManifest to
 * choose the items, and each stack is sized with the supplied sizeOfFun. The returned result tells
 * the caller where the next receiver should start reading.
 */
package com.belbezo.createmetalogistics.content.compiler.distribution

import com.simibubi.create.content.logistics.BigItemStack
import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.content.compiler.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.item.ModItems
import java.util.Optional
import java.util.UUID
import net.minecraft.server.TickTask
import net.minecraft.world.item.ItemStack

/**
 * A snapshot receiver which places generated manifests into a [StockManifestCompilerBlockEntity].
 */
class CompilerSnapshotReceiver(
    val be: StockManifestCompilerBlockEntity,
    val sizeOfFun: (BigItemStack) -> Int,
    override val capacity: Int,
    val originFrequency : UUID,
    val originOwnerId : Optional<UUID>
) : SnapshotReceiver<BigItemStack> {
    /**
     * Sizing is delegated to the constructor's function, so the interface's capacity checks use
     * the caller's own measure of a stack.
     */
    override val BigItemStack.sizeOf: Int
        get() {
            return sizeOfFun.invoke(this)
        }

    override fun consumeItems(
        items: List<BigItemStack>,
        startIndex: Int,
        stopIndex: Int
    ): SnapshotReceiver.ConsumptionResult<BigItemStack> {
        // Capacity 6, sizes [2, 7, 3, 5] from index 0: 2 is taken (4 left), 7 is skipped, 3 is
        // taken (1 left), and 5 stops the loop. That gives a slice of 0 to 3, two stacks, and
        // sourceSize 4.
        val (data, result) = generateSingleManifest(items, startIndex, stopIndex)
        val manifest = ItemStack(ModItems.manifestItem.get())
        manifest.set(
            ModDataComponents.MANIFEST, ManifestData(
                data.list,
                data.sourceSize,
                Optional.of(originFrequency),
                originOwnerId,
                Optional.of(data.slice.first),
                Optional.of(data.slice.second)
            )
        )
        // Slot 0 is replaced outright, so a manifest left there by an earlier call is overwritten.
        be.inventory.setStackInSlot(0, manifest)
        // The sound is queued on the server as a task; with no level or server, the safe calls
        // skip it.
        be.level?.server?.doRunTask(TickTask(0) { be.playGenerateManifestSound() })
        // Marks the block entity as changed so the new slot contents are saved.
        be.setChanged()
        return result
    }

}
