/*
 * Exercises the station chunk loader end to end on a running server: helper players sneak-click a
 * station to link the loader item, place loaders by clicking soul sand, then tick the server and
 * check the stack's CONNECTED component, action-bar translation keys, tooltips, goggle lines and
 * the station's connected-loader map. Linking has to happen before placing, because a placed
 * loader takes its offset from the stack's link at that moment. Each test works at its own
 * coordinates on the shared server, and discards its players in finally blocks. The limit test
 * restores the config default and reloads configs on exit.
 */
package com.belbezo.createmetalogistics.stations

import com.belbezo.createmetalogistics.GlobalStationHasChunkloaders
import com.belbezo.createmetalogistics.MyConfig
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.content.stations.StationChunkLoaderBlockEntity
import com.belbezo.createmetalogistics.item.ModItems
import com.simibubi.create.AllBlocks
import com.simibubi.create.content.trains.entity.Train
import com.simibubi.create.content.trains.station.GlobalStation
import com.simibubi.create.content.trains.station.StationBlockEntity
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.core.component.DataComponents
import net.minecraft.core.registries.Registries
import net.minecraft.network.Connection
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.fml.loading.StandInGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class StationChunkLoaderJobsTest {
    private val game = StandInGame.get()
    private val server = game.server()

    /**
     * Returns the level already loaded for the key, or creates one, so the Nether and custom
     * dimensions can be used on demand.
     */
    private fun level(dim: ResourceKey<Level>): ServerLevel = server.getLevel(dim) ?: server.createLevel(dim)

    /**
     * The key lives in the mod's namespace, so the keep-loaded test gets a level of its own with
     * no players from other tests.
     */
    private fun dimension(name: String): ResourceKey<Level> =
        ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("createmetalogistics", name))

    /** A player standing in the level (so it keeps ticking), holding four loaders. */
    private fun player(level: ServerLevel, near: BlockPos): ServerPlayer {
        val p = ServerPlayer(server, level, UUID.randomUUID())
        p.setPos(near.x + 0.5, near.y.toDouble(), near.z + 0.5)
        level.addFreshEntity(p)
        // Four loaders in the main hand; the count checks in the tests start from 4.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(ModItems.stationChunkLoaderBlockItem.get(), 4))
        return p
    }

    private fun station(level: ServerLevel, pos: BlockPos, name: String): GlobalStation {
        // Flag 3 both updates neighbours and sends the change to clients. The station is named
        // because the goggle lines repeat its name.
        level.setBlock(pos, AllBlocks.TRACK_STATION.defaultState, 3)
        return (level.getBlockEntity(pos) as StationBlockEntity).station.also { it.name = name }
    }

    /**
     * Sneak is set only for this one use of the held item on the top face of pos, and reset in
     * also whatever the result, so later clicks are never sneaking by accident.
     */
    private fun click(p: ServerPlayer, pos: BlockPos, sneak: Boolean = false) = p.gameMode.let {
        p.isShiftKeyDown = sneak
        it.useItemOn(p, p.level(), p.mainHandItem, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))
            .also { p.isShiftKeyDown = false }
    }

    /** As a player places a block: clicks the top of a soul sand block under pos. */
    private fun place(p: ServerPlayer, pos: BlockPos) {
        // Clicking the soul sand's UP face makes the held block item place itself at pos, as a
        // player would.
        p.level().setBlock(pos.below(), Blocks.SOUL_SAND.defaultBlockState(), 3)
        click(p, pos.below())
    }

    /**
     * Reads the translation key of the newest action-bar message, which is how the tests tell
     * outcomes apart without reading rendered text.
     */
    private fun lastKey(p: ServerPlayer) = (p.actionBarMessages.last() as MutableComponent).key

    private fun loader(level: Level, pos: BlockPos) = level.getBlockEntity(pos) as StationChunkLoaderBlockEntity

    /**
     * Stations carry the loader map through the GlobalStationHasChunkloaders cast; its keys are
     * the loaders' block positions.
     */
    private fun loaders(s: GlobalStation) = (s as GlobalStationHasChunkloaders).connectedLoaders

    private fun tick(n: Int) = repeat(n) { server.tickServer() }

    /**
     * Collects the item's hover text into a list and maps each line to its translation key, so
     * assertions compare keys rather than text.
     */
    private fun tooltip(stack: ItemStack, level: Level): List<String> = ArrayList<Component>().also {
        stack.item.appendHoverText(stack, Item.TooltipContext.of(level), it, TooltipFlag.Default(false, false, true, false, false))
    }.map { (it as MutableComponent).key }

    /** What the client's goggles show after the server sent the loader's update packet. */
    private fun goggles(level: Level, pos: BlockPos): List<String> {
        // A fresh client-side block entity is filled only from the server loader's update packet.
        // That proves the goggle lines depend on data that reaches the client, not on server
        // state.
        val client = StationChunkLoaderBlockEntity(pos, level.getBlockState(pos))
        client.onDataPacket(Connection(), loader(level, pos).updatePacket as ClientboundBlockEntityDataPacket, level.registryAccess())
        // The assertTrue checks that addToGoggleTooltip reports that it added lines; each line is
        // trimmed because goggle text may carry leading spaces.
        return ArrayList<Component?>().also { assertTrue(client.addToGoggleTooltip(it, false)) }.map { it!!.string.trim() }
    }

    @Test
    fun `the item links to a station, to a loader's station, clears on sneak-use and tells it in the tooltip`() {
        val level = server.overworld()
        val s = BlockPos(4000, 64, 0)
        station(level, s, "T8 Link")
        val p = player(level, s)
        try {
            // A sneak-click on the station writes its position and dimension into the stack's
            // CONNECTED component instead of placing anything.
            click(p, s, sneak = true)
            val stack = p.mainHandItem
            assertEquals(s, stack.get(ModDataComponents.CONNECTED)!!.blockPos)
            assertEquals(Level.OVERWORLD, stack.get(ModDataComponents.CONNECTED)!!.dimension)
            assertEquals("message.createmetalogistics.station_chunk_loader.use_link", lastKey(p))
            assertEquals(4, stack.count, "nothing placed on the station")
            assertEquals(
                listOf("block.createmetalogistics.station_chunk_loader.tooltip1", "block.createmetalogistics.station_chunk_loader.tooltip2",
                    "block.createmetalogistics.station_chunk_loader.tooltip.linked"), tooltip(stack, level))
            // The same linked stack, asked for its tooltip with a Nether level, ends with the
            // linked_dimension key because the link points to the overworld.
            assertEquals("block.createmetalogistics.station_chunk_loader.tooltip.linked_dimension", tooltip(stack, level(Level.NETHER)).last())

            // A linked loader and an unlinked one, placed by the player.
            val linked = s.offset(-3, 0, 0)
            place(p, linked)
            // A sneak-use in the air clears the link from the stack and reports
            // message.createmetalogistics.block.clear.
            p.isShiftKeyDown = true
            p.gameMode.useItem(p, level, p.mainHandItem, InteractionHand.MAIN_HAND)
            p.isShiftKeyDown = false
            assertNull(p.mainHandItem.get(ModDataComponents.CONNECTED))
            assertEquals("message.createmetalogistics.block.clear", lastKey(p))
            assertEquals(listOf("block.createmetalogistics.station_chunk_loader.tooltip1", "block.createmetalogistics.station_chunk_loader.tooltip2"),
                tooltip(p.mainHandItem, level))
            val unlinked = s.offset(-6, 0, 0)
            place(p, unlinked)

            // Clicking a loader that has no station reports not_linked and leaves the stack
            // unlinked.
            click(p, unlinked)
            assertEquals("message.createmetalogistics.station_chunk_loader.not_linked", lastKey(p))
            assertNull(p.mainHandItem.get(ModDataComponents.CONNECTED))
            // Clicking the linked loader copies its station link back onto the cleared stack.
            click(p, linked)
            assertEquals("message.createmetalogistics.station_chunk_loader.use_link_indirect", lastKey(p))
            assertEquals(s, p.mainHandItem.get(ModDataComponents.CONNECTED)!!.blockPos)
            // Two loaders were placed, so 4 becomes 2; the clicks on loaders used none.
            assertEquals(2, p.mainHandItem.count, "clicking loaders places nothing")
        } finally {
            p.discard()
        }
    }

    @Test
    fun `a loader placed within range stores its offset, farther or in another dimension it is placed unlinked`() {
        val level = server.overworld()
        val s = BlockPos(4200, 64, 0)
        station(level, s, "T8 Place")
        val p = player(level, s)
        try {
            click(p, s, sneak = true)
            // The loader is 96 blocks west, so the stored offset is station minus loader: 4200 −
            // 4104 = 96 on x.
            val near = s.offset(-96, 0, 0)
            place(p, near)
            assertEquals(Vec3i(96, 0, 0), loader(level, near).targetRelativePos)
            assertEquals("message.createmetalogistics.station_chunk_loader.place_link_success", lastKey(p))
            assertFalse(p.mainHandItem.has(DataComponents.BLOCK_ENTITY_DATA), "the offset is not left on the stack")
            assertEquals(s, p.mainHandItem.get(ModDataComponents.CONNECTED)!!.blockPos, "the link stays for the next one")

            // At 97 blocks on x the loader is placed with a zero offset, and the not_placed
            // message carries 96 and 97 as its arguments.
            val far = s.offset(-97, 5, 3)
            place(p, far)
            assertEquals(Vec3i.ZERO, loader(level, far).targetRelativePos)
            val msg = p.actionBarMessages.last() as MutableComponent
            assertEquals("message.createmetalogistics.station_chunk_loader.not_placed", msg.key)
            assertEquals(listOf(96, 97), msg.args.toList())

            val nether = level(Level.NETHER)
            val q = player(nether, near)
            try {
                // The second player receives p's still-linked stack, so the Nether placement tests
                // a link that points to another dimension.
                q.setItemInHand(InteractionHand.MAIN_HAND, p.mainHandItem)
                place(q, near)
                assertEquals(Vec3i.ZERO, loader(nether, near).targetRelativePos)
                assertEquals("message.createmetalogistics.station_chunk_loader.place_link_failed_wrong_dimension", lastKey(q))
                // The wrong-dimension placement clears the link, so the next placement fails with
                // plain place_link_failed.
                assertNull(q.mainHandItem.get(ModDataComponents.CONNECTED))
                place(q, near.offset(0, 0, 2))
                assertEquals("message.createmetalogistics.station_chunk_loader.place_link_failed", lastKey(q))
            } finally {
                q.discard()
            }
        } finally {
            p.discard()
        }
    }

    @Test
    fun `placed loaders attach to their station up to the limit, detach when broken or the station is gone, and goggles tell it`() {
        val level = server.overworld()
        val s = BlockPos(4300, 64, 0)
        val station = station(level, s, "T8 Central")
        val p = player(level, s)
        // The config spec value is fetched by name so the test can lower the attach limit at
        // runtime.
        val limit = MyConfig.SPEC.values["chunkloaderMaxCount"] as net.neoforged.neoforge.common.ModConfigSpec.IntValue
        try {
            click(p, s, sneak = true)
            val a = s.offset(-2, 0, 0)
            val b = s.offset(-4, 0, 0)
            place(p, a)
            place(p, b)
            // One tick lets the placed loaders attach to the station.
            tick(1)
            assertEquals(setOf(a, b), loaders(station).keys)
            assertEquals(listOf("Station T8 Central, 2 loaders", "At 4300, 64, 0"), goggles(level, a))

            // Breaking a loader detaches it at once, with no tick needed.
            p.gameMode.destroyBlock(a)
            assertEquals(setOf(b), loaders(station).keys)

            // With the limit at 1 and b already attached, c stays unattached and its goggles say
            // so.
            limit.set(1)
            game.reloadConfigs()
            val c = s.offset(-6, 0, 0)
            place(p, c)
            tick(1)
            assertEquals(setOf(b), loaders(station).keys, "no more than the configured number attach")
            assertEquals(listOf("Not linked to a station"), goggles(level, c))
            limit.set(2) // room again: the loader attaches at its next check
            game.reloadConfigs()
            // Once room is back, 201 ticks are enough for c's next check to attach it.
            tick(201)
            assertEquals(setOf(b, c), loaders(station).keys)

            // Removing the station block detaches every loader within 201 ticks, and the goggles
            // of b fall back to "Not linked to a station".
            level.setBlock(s, Blocks.AIR.defaultBlockState(), 3)
            tick(201)
            assertTrue(loaders(station).isEmpty())
            assertEquals(listOf("Not linked to a station"), goggles(level, b))
        } finally {
            // Restores the config default for later tests, even after a failure.
            limit.set(limit.default)
            game.reloadConfigs()
            p.discard()
        }
    }

    @Test
    fun `a train reserving the station keeps its loaders' chunks loaded and the level awake, renewed by a later reservation`() {
        val level = level(dimension("t8_keep_loaded"))
        val s = BlockPos(4350, 64, 0)
        val station = station(level, s, "T8 Keep")
        // Two loaders in different chunks, 40 and about 36 blocks from the station, so each gets
        // its own ticket.
        val loaders = listOf(BlockPos(4350, 64, 40), BlockPos(4330, 64, -30))
        val p = player(level, s)
        try {
            click(p, s, sneak = true)
            loaders.forEach { place(p, it) }
            tick(1)
        } finally {
            // The only player is discarded before the checks, so nothing but the keep-loaded
            // tickets can keep this level awake.
            p.discard()
        }
        assertEquals(loaders.toSet(), loaders(station).keys)
        // Tickets are picked out by the type name station_keep_loaded and compared by their key,
        // which is the loader's position.
        fun tickets(pos: BlockPos) = level.chunkSource.getTickets(ChunkPos(pos)).filter { it.type.toString() == "station_keep_loaded" }
        tick(400)
        assertFalse(level.isTicking, "with no player the level goes idle")

        val train = Train(UUID.randomUUID(), Component.literal("T8 Train"))
        // A train starting navigation to the station reserves it. The tickets appear at once and
        // the idle level starts ticking again.
        train.navigation.startNavigation(station, 120.0)
        for (pos in loaders) assertEquals(listOf(pos), tickets(pos).map { it.key })
        assertTrue(level.isTicking)

        tick(3000)
        // A second reservation after 3000 ticks renews the hold. After 4000 more ticks (7000 in
        // all) the level's empty time is still 0, and the first loader still has exactly one
        // ticket, not two.
        train.navigation.startNavigation(station, 80.0)
        tick(4000)
        assertEquals(0, level.emptyTime, "7000 ticks after the first reservation, 4000 after the renewal")
        assertEquals(1, tickets(loaders[0]).size)

        // After 2100 more ticks, 6100 past the renewal, every ticket has expired. 300 further
        // ticks let the level go idle.
        tick(2100)
        assertTrue(loaders.all { tickets(it).isEmpty() }, "the tickets ran out")
        tick(300)
        assertFalse(level.isTicking, "the level is no longer kept awake")
    }
}
