@file:JvmName("StationChunkLoaderBlockEntityKt")

package com.belbezo.createmetalogistics.blockentity

import com.simibubi.create.content.trains.station.GlobalStation
import com.simibubi.create.content.trains.station.StationBlockEntity
import com.belbezo.createmetalogistics.ChunkLoader
import com.belbezo.createmetalogistics.GlobalStationHasChunkloaders
import com.belbezo.createmetalogistics.MyConfig
import java.lang.ref.WeakReference

fun StationBlockEntity.attachChunkLoader(be: StationChunkLoaderBlockEntity) {
    val station: GlobalStation? = this.station
    // Loaders are tracked only on the server. A block entity with no station is ignored.
    if (station != null && !this.level!!.isClientSide) {
        // Unchecked cast that throws if the station does not implement
        // GlobalStationHasChunkloaders. removeChunkLoader returns quietly instead.
        var train = station as GlobalStationHasChunkloaders

        // Check if the station is full.
        if (train.connectedLoaders.size < MyConfig.expansionModuleMaxCount)
        {
            be.trackedGlobalStation = WeakReference(station)
            val newChunkLoader = ChunkLoader.GlobalChunkLoader(be)
            val map = train.connectedLoaders
            map.put(be.blockPos, newChunkLoader)
        }
    }
}

fun StationBlockEntity.removeChunkLoader(be: StationChunkLoaderBlockEntity) {
    val trainStationWithLoader = this.station as? GlobalStationHasChunkloaders ?: return
    // Removing a position that was never attached does nothing.
    trainStationWithLoader.connectedLoaders.remove(be.blockPos)

}
