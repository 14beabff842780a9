// Stand-in for Minecraft's MinecraftServer: the levels by dimension, a tick loop and a task queue. tickServer runs the queued tasks, fires ServerTickEvent.Pre, ticks every level, then fires Post.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<TickTask> pendingTasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private int tickCount;
    private int runningTasks;

    /** Makes a server on the calling thread (its server thread) with the overworld. */
    public MinecraftServer(RegistryAccess registryAccess) {
        this.serverThread = Thread.currentThread();
        this.registryAccess = registryAccess;
        this.recipeManager = new RecipeManager(registryAccess);
        createLevel(Level.OVERWORLD);
    }

    public MinecraftServer() { this(RegistryAccess.EMPTY); }

    /** Adds a level for another dimension. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        return level;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public RegistryAccess registryAccess() { return registryAccess; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public int getTickCount() { return tickCount; }

    private boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Runs now when called on the server thread outside a task, else queues for the next tick. */
    public void execute(Runnable runnable) {
        if (runningTasks > 0 || !isSameThread()) tell(new TickTask(tickCount, runnable));
        else runnable.run();
    }

    public void tell(TickTask task) { pendingTasks.add(task); }

    public void doRunTask(TickTask task) {
        runningTasks++;
        try {
            task.run();
        } finally {
            runningTasks--;
        }
    }

    /** Runs the tasks queued so far (not those they queue). */
    private void runAllTasks() {
        for (int n = pendingTasks.size(); n > 0; n--) {
            TickTask task = pendingTasks.poll();
            if (task == null) break;
            doRunTask(task);
        }
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        runAllTasks();
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void tickServer() { tickServer(() -> true); }
}
