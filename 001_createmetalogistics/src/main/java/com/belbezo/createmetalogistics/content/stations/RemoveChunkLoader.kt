/*
 * Detaches a chunk loader from its station by removing its block position from the station's
 * connected loaders.
 */
package com.belbezo.createmetalogistics.content.stations

import com.simibubi.create.content.trains.station.StationBlockEntity
import com.belbezo.createmetalogistics.GlobalStationHasChunkloaders

fun StationBlockEntity.removeChunkLoader(be: StationChunkLoaderBlockEntity) {
    val station = this.station
    // A null station, or one not implementing GlobalStationHasChunkloaders, is left unchanged.
    if (station !is GlobalStationHasChunkloaders) return

    station.connectedLoaders.remove(be.blockPos)
}
