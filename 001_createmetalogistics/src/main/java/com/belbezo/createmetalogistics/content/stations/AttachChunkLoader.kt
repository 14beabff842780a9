package com.belbezo.createmetalogistics.content.stations

import com.simibubi.create.content.trains.station.StationBlockEntity
import com.belbezo.createmetalogistics.ChunkLoader
import com.belbezo.createmetalogistics.GlobalStationHasChunkloaders
import com.belbezo.createmetalogistics.MyConfig
import java.lang.ref.WeakReference

/**
 * Server only; level must already be set here. True when the loader was attached.
 */
fun StationBlockEntity.attachChunkLoader(be: StationChunkLoaderBlockEntity): Boolean {
    val station = this.station
    if(station != null && !level!!.isClientSide){
        // Throws if the station lacks loader storage.
        station as GlobalStationHasChunkloaders
        // only attach while the station is below the configured loader limit
        if(station.connectedLoaders.size  < MyConfig.trainStationMaxLoaders) {
            be.trackedGlobalStation = WeakReference(station)
            val globalChunkloader = ChunkLoader.GlobalChunkLoader(be)
            // Keyed by position, so re-attaching one replaces its entry.
            station.connectedLoaders[be.blockPos] = globalChunkloader
            return true
        }
    }
    return false
}
