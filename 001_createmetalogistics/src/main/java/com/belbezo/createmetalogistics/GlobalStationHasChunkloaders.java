/*
 * Declares one accessor mapping block positions to GlobalChunkLoader entries.
 */
package com.belbezo.createmetalogistics;

import java.util.Map;

import net.minecraft.core.BlockPos;

public interface GlobalStationHasChunkloaders {
    public Map<BlockPos, ChunkLoader.GlobalChunkLoader> getConnectedLoaders();
}
