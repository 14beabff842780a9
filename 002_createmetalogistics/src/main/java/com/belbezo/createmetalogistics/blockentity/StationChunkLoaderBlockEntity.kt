/*
 * Links a placed block to a train station block entity at a stored offset and keeps it registered
 * as a chunk loader in that station's global station. The offset is persisted as NBT under
 * "TargetPos" by loadAdditional, saveAdditional and helpSetCustomData. The shared ticker counts
 * down timeSinceLastCheck and, when it reaches zero, looks up the station at position plus offset.
 * If found, the loader attaches through attachChunkLoader. If the station is lost, it detaches
 * from the previous target through removeChunkLoader. Both extension functions edit the station's
 * connectedLoaders map, keyed by the loader's block position.
 */
@file:JvmName("StationChunkLoaderBlockEntityKt")

package com.belbezo.createmetalogistics.blockentity

import com.simibubi.create.content.trains.station.GlobalStation
import com.simibubi.create.content.trains.station.StationBlockEntity
import com.belbezo.createmetalogistics.ChunkLoader
import com.belbezo.createmetalogistics.GlobalStationHasChunkloaders
import com.belbezo.createmetalogistics.MyConfig
import java.lang.ref.WeakReference
import java.util.Optional
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.Vec3i
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.world.item.component.CustomData
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityTicker
import net.minecraft.world.level.block.state.BlockState

class StationChunkLoaderBlockEntity(pos: BlockPos, blockState: BlockState) :
    BlockEntity(ModBlockEntities.stationChunkLoaderBlockEntityType.get(), pos, blockState) {

    /**
     * Set only by attachChunkLoader when the station accepts this loader; held weakly, so it does
     * not keep that station reachable.
     */
    var trackedGlobalStation: WeakReference<GlobalStation?> = WeakReference(null)
    /**
     * Countdown in ticks; zero means look up the station on this tick, so a new or freshly loaded
     * entity checks on its first tick.
     */
    var timeSinceLastCheck = 0

    /**
     * Offset added to this block's position to find the station; defaults to ZERO.
     */
    var targetRelativePos: Vec3i = Vec3i.ZERO
    /**
     * Last station attached to, used for detaching; not persisted, so it stays null after a reload
     * until the ticker finds the station again.
     */
    var target: StationBlockEntity? = null

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {

        super.loadAdditional(tag, registries)

        val ops = registries.createSerializationContext(NbtOps.INSTANCE)
        val context = EncoderContext(ops)
        val tagValue = tag["TargetPos"]
        // If decoding yields no result, targetRelativePos keeps its current value.
        val decoded = Vec3i.CODEC.decode(context.encoder, tagValue).result()
        if (decoded.isPresent) {
            this.targetRelativePos = decoded.get().first

        }
    }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        val ops = registries.createSerializationContext(NbtOps.INSTANCE)
        val context = EncoderContext(ops)
        context.store(tag, "TargetPos", Vec3i.CODEC, targetRelativePos)
    }

    // Detach on removal
    fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState) {
        // Does nothing when no target has been found yet.
        target?.removeChunkLoader(this)
    }

    fun findTrainStationBlockEntity(): StationBlockEntity? {
        // For example, a loader at (10, 64, 10) with offset (2, 0, -3) checks (12, 64, 7).
        val checkedPos = blockPos.offset(targetRelativePos)

        // A null level or a non-station block entity at that spot gives null.
        val maybeStationBe = level?.getBlockEntity(checkedPos)
        if (maybeStationBe is StationBlockEntity)
            return maybeStationBe

        return null
    }



    companion object {
        val ticker = BlockEntityTicker<StationChunkLoaderBlockEntity> { level, blockPos, blockState, be ->
            if (be.timeSinceLastCheck == 0) {
                var targetBe = be.findTrainStationBlockEntity()
                // If the target is found:
                if (targetBe != null) {
                    be.target = targetBe
                    // Runs on every successful check, but put replaces the entry under the same
                    // blockPos key, so the map holds at most one entry per loader.
                    targetBe!!.attachChunkLoader(be)
                } else {
                    // If target is lost:
                    if (be.target != null) {
                        // We need to delete the chunk loader from the previous target
                        be.target!!.removeChunkLoader(be)
                        be.target = null // clear stale reference
                    }

                }
                // The countdown is decremented once per tick until it reaches zero, so the next
                // lookup happens 201 ticks later.
                be.timeSinceLastCheck = 200;

            } else {
                be.timeSinceLastCheck -= 1
            }

        }

        /**
         * Writes the offset under the same "TargetPos" key and codec that loadAdditional reads.
         */
        fun helpSetCustomData(offset: Vec3i, registries: HolderLookup.Provider) : CustomData {
            val tag = CompoundTag()
            val ops = registries.createSerializationContext(NbtOps.INSTANCE)
            val context = EncoderContext(ops)
            context.store(tag, "TargetPos", Vec3i.CODEC, offset)
            return CustomData.of(tag)
        }

        /**
         * Read from the config on every access rather than cached.
         */
        val maxDistance get() = MyConfig.trainStationMaxDistance

        fun isOffsetValid(level: Level, blockPos: BlockPos, offset: Vec3i): Pair<Boolean, Optional<Pair<Int, Int>>> {
            // Chebyshev distance, the largest absolute component: offset (3, -7, 2) gives 7.
            val thisDistance = maxOf(kotlin.math.abs(offset.x), kotlin.math.abs(offset.y), kotlin.math.abs(offset.z))

            // With maxDistance 5 and distance 7, this returns (false, (5, 7)); the Optional is
            // empty only when the offset is valid.
            if (thisDistance > maxDistance)
                // max distance and actual distance
                return Pair(false, Optional.of(Pair(maxDistance, thisDistance)))

            return Pair(true, Optional.empty())
        }
    }
}

fun StationBlockEntity.attachChunkLoader(be: StationChunkLoaderBlockEntity) {
    val station: GlobalStation? = this.station
    // Acts only on the server and only once the station block has a global station; the unchecked
    // cast throws if that station lacks GlobalStationHasChunkloaders.
    if (station != null && !this.level!!.isClientSide) {
        var stationWithLoaders = station as GlobalStationHasChunkloaders

        // Check if the station is full.
        if (stationWithLoaders.connectedLoaders.size < MyConfig.expansionModuleMaxCount)
        {
            be.trackedGlobalStation = WeakReference(station)
            val newChunkLoader = ChunkLoader.GlobalChunkLoader(be)
            stationWithLoaders.connectedLoaders.put(be.blockPos, newChunkLoader)
        }
    }
}

fun StationBlockEntity.removeChunkLoader(be: StationChunkLoaderBlockEntity) {
    // The safe cast returns early when there is no global station or it lacks the interface.
    val trainStationWithLoader = this.station as? GlobalStationHasChunkloaders ?: return
    trainStationWithLoader.connectedLoaders.remove(be.blockPos)

}
