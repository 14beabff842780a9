/*
 * Adds to each Create GlobalStation a map of chunk loaders keyed by block position, exposed
 * through GlobalStationHasChunkloaders. When the station is reserved for a train, an injection at
 * the head of reserveFor asks ChunkLoader to add a ticket for each connected loader's chunk in the
 * station's dimension.
 */
package com.belbezo.createmetalogistics.mixin;

import com.belbezo.createmetalogistics.ChunkLoader;
import com.belbezo.createmetalogistics.GlobalStationHasChunkloaders;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.station.GlobalStation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each station the chunk loaders attached to it, and keeps their chunks loaded while a
 * train is headed for the station.
 */
@Mixin(GlobalStation.class)
public abstract class GlobalStationMixin implements GlobalStationHasChunkloaders {
    @Unique
    private final Map<BlockPos, ChunkLoader.GlobalChunkLoader> createmetalogistics$connectedLoaders = new HashMap<>();

    @Override
    public Map<BlockPos, ChunkLoader.GlobalChunkLoader> getConnectedLoaders() {
        return createmetalogistics$connectedLoaders;
    }

    /**
     * Injecting at HEAD adds the tickets before reserveFor's own body runs, on every call.
     */
    @Inject(method = "reserveFor", at = @At("HEAD"))
    private void createmetalogistics$keepLoadersLoaded(Train train, CallbackInfo ci) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server or no loaders, the method returns before any level lookup.
        if (server == null || createmetalogistics$connectedLoaders.isEmpty()) return;
        ServerLevel level = server.getLevel(((GlobalStation) (Object) this).getBlockEntityDimension());
        if (level == null) return;
        for (BlockPos pos : createmetalogistics$connectedLoaders.keySet()) {
            // new ChunkPos(pos) is the chunk holding the loader's block: x 35, z -1 gives chunk
            // (2, -1). The loader's position is also passed as the ticket's own argument.
            ChunkLoader.INSTANCE.addServerLevelAndTicket(level, new ChunkPos(pos), 3, pos);
        }
    }
}
