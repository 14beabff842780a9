/*
 * Keeps the chunks around a block position loaded, and their level from counting as idle, for a
 * limited number of ticks. addServerLevelAndTicket adds a region ticket and records a countdown
 * task for that level. After each server tick, onServerTick counts every task down, resets the
 * level's empty time while the task lives, and forgets levels with no tasks left. A later call for
 * the same level drops countdowns shorter than the new one, so it renews the time.
 */
package com.belbezo.createmetalogistics

import java.util.Comparator

import net.minecraft.core.BlockPos
import net.minecraft.server.MinecraftServer
import net.minecraft.server.TickTask
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.TicketType
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.neoforge.event.tick.ServerTickEvent

@EventBusSubscriber(modid = LogisticsMod.MODID)
object ChunkLoader {
    private val resetEmptyTimeTasksInLevels: MutableMap<ServerLevel, MutableSet<TimeTask>> =
        LinkedHashMap<ServerLevel, MutableSet<TimeTask>>()

    var timeToKeepLoaded: Int = 6000
    private fun MinecraftServer.task(durationInTicks: Int, callback: () -> Unit) {
        doRunTask(TickTask(durationInTicks) { callback.invoke() })
    }

    fun addServerLevelAndTicket(
        serverLevel: ServerLevel,
        chunkPos: ChunkPos,
        distance: Int,
        pos: BlockPos
    ) {
        serverLevel.getChunkSource().addRegionTicket(MY_TICKET, ChunkPos(pos), 3, pos)
        serverLevel.resetEmptyTime()
        val set =
            resetEmptyTimeTasksInLevels.getOrPut(serverLevel) { linkedSetOf<TimeTask>() }
        // Each call restarts the level's countdown: with 6000 ticks set, a task with 2500 left is
        // dropped and the new one starts at 6000.
        val myTask = TimeTask(ChunkLoader.timeToKeepLoaded, serverLevel)
        // Drop tasks that have less time left than the new one
        set.removeIf { i -> i.time < myTask.time }
        set.add(myTask)
    }

    @SubscribeEvent
    fun onServerTick(event: ServerTickEvent.Post) { // Tick every task of each ServerLevel and drop the expired ones
        var levelSet: MutableSet<TimeTask>?
        for (level in resetEmptyTimeTasksInLevels.keys) {
            levelSet = resetEmptyTimeTasksInLevels[level]
            levelSet!!.removeIf { i -> i.tick(); i.shouldRemove() }
        }
        // A level with no task left is let go, so a closed world's levels are not kept.
        resetEmptyTimeTasksInLevels.values.removeIf { it.isEmpty() }
    }

    /**
     * The lifespan is read from timeToKeepLoaded once, when the object is initialized, so changing
     * that value later alters only new countdowns, not the ticket's lifespan.
     */
    private val MY_TICKET: TicketType<BlockPos> =
        TicketType.create<BlockPos>("station_keep_loaded", Comparator<BlockPos> { a, b -> a.compareTo(b) }, ChunkLoader.timeToKeepLoaded)

    private class TimeTask(var time: Int, val level: ServerLevel) {
        fun tick() {
            time--
            level.resetEmptyTime()
        }

        fun shouldRemove(): Boolean {
            return time <= 0
        }
    }

    class GlobalChunkLoader() {
        constructor(chunkLoader: BlockEntity) : this()
    }
}
