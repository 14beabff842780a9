// Stand-in for Minecraft's ServerLevel: a server level with chunk tickets (expired as it ticks) and players; block entities tick while players are present or for 300 ticks after resetEmptyTime.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class ServerLevel extends Level {
    private static final int EMPTY_TIME_NO_TICK = 300;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private int emptyTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.registryAccess());
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public RecipeManager getRecipeManager() { return server.getRecipeManager(); }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public void resetEmptyTime() { emptyTime = 0; }

    /** Ticks since the level was last kept awake. */
    public int getEmptyTime() { return emptyTime; }

    /** Whether block entities still tick (players present, or not yet idle for long). */
    public boolean isTicking() { return !players().isEmpty() || emptyTime < EMPTY_TIME_NO_TICK; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        chunkSource.tick();
        boolean hasPlayers = !players().isEmpty();
        if (hasPlayers) resetEmptyTime();
        if (hasPlayers || emptyTime++ < EMPTY_TIME_NO_TICK) tickBlockEntities();
    }

    @Override
    public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
