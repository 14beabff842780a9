/*
 * Starts the game through StandInGame.get() and checks what loading the mod produced. It compares
 * the exact set of ids the mod adds to each registry, the menus and their screen constructors, the
 * payload count, the config defaults, and the fact that the GlobalStation mixin took effect. A
 * second test places and breaks every mod block as a server player and checks that each one drops
 * its own item. Any added or renamed id fails these set comparisons until the expected sets are
 * updated.
 */
package com.belbezo.createmetalogistics

import com.simibubi.create.api.registry.CreateBuiltInRegistries
import com.simibubi.create.content.trains.station.GlobalStation
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.core.BlockPos
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.BlockItem
import net.minecraft.world.level.block.Block
import net.neoforged.fml.loading.StandInGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class StartTest {
    /**
     * Keeps only keys in the mod's namespace and strips the namespace, so results compare to bare
     * paths like "ticket". Being a set, order does not matter.
     */
    private fun ids(registry: Registry<*>) =
        registry.keySet().filter { it.namespace == LogisticsMod.MODID }.map { it.path }.toSet()

    @Test
    fun `the loader registers every part of the mod and applies its mixins`() {
        val game = StandInGame.get()
        // These are the six ids from ModBlocks. Set equality fails on any block that is added or
        // missing.
        val blocks = setOf("stock_manifest_compiler", "stock_manifest_reader", "station_chunk_loader", "expansion_module", "ticket_crate", "filter_requester")
        assertEquals(blocks, ids(BuiltInRegistries.BLOCK))
        for (id in blocks) {
            // The cast fails for any id whose item is not a BlockItem, and the block it holds must
            // be the block under the same id.
            val item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(LogisticsMod.MODID, id))
            assertEquals(BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(LogisticsMod.MODID, id)), (item as BlockItem).block)
        }
        assertEquals(blocks + setOf("ticket", "manifest"), ids(BuiltInRegistries.ITEM))
        // Block entity ids match the block ids except for the chunk loader, whose type is
        // station_chunkloader without the second underscore, so the set still has six entries.
        assertEquals(blocks - "station_chunk_loader" + "station_chunkloader", ids(BuiltInRegistries.BLOCK_ENTITY_TYPE))

        // Only menu types keyed in the mod's namespace are kept, and each of the five must have a
        // screen constructor.
        val menus = BuiltInRegistries.MENU.stream().filter { BuiltInRegistries.MENU.getKey(it)!!.namespace == LogisticsMod.MODID }.toList()
        assertEquals(5, menus.size)
        menus.forEach { assertNotNull(MenuScreens.getConstructor(it)) }

        // Counts the payload types whose id is in the mod's namespace.
        assertEquals(6, game.payloads().keys.count { it.namespace == LogisticsMod.MODID })
        assertEquals(setOf("manifest", "ticket", "connected"), ids(BuiltInRegistries.DATA_COMPONENT_TYPE))
        assertEquals(setOf("preset_custom_deployer"), ids(BuiltInRegistries.RECIPE_TYPE))
        assertEquals(setOf("origin_network", "network_owner_id", "forwarding_address"), ids(CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE))
        assertEquals(setOf("read_ticket_address", "count_items_in_tickets", "list_items_in_tickets"), ids(CreateBuiltInRegistries.DISPLAY_SOURCE))

        val config = MyConfig.SPEC.values
        assertEquals(7, config.size)
        // Every config value must equal its own default, so this test only passes with no
        // overridden settings.
        config.values.forEach { assertEquals(it.default, it.get()) }
        assertEquals(80, MyConfig.compilerCooldown)

        // This holds only if the mixin added the interface to GlobalStation, which depends on
        // StartGameListener's weaving having run first.
        assertTrue(GlobalStationHasChunkloaders::class.java.isAssignableFrom(GlobalStation::class.java))
    }

    @Test
    fun `a player breaking each block gets that block back through its loot table`() {
        val level = StandInGame.get().level()
        val player = ServerPlayer(StandInGame.get().server(), level, UUID.randomUUID())
        // Each block gets its own x, 8 apart going down from -3000: index 0 is at -3000 and index
        // 2 at -3016. This way one block's drops never sit at another's position.
        ids(BuiltInRegistries.BLOCK).forEachIndexed { i, id ->
            val pos = BlockPos(-3000 - 8 * i, 64, 0)
            val block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(LogisticsMod.MODID, id))
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL)
            // Breaking through the player's game mode runs the block's loot table the way a player
            // break does.
            player.gameMode.destroyBlock(pos)
            // Only item entities standing in that exact block count, and the block's id becomes
            // the failure message.
            val drops = level.allEntities.filterIsInstance<ItemEntity>().filter { it.blockPosition() == pos }.map { it.item }
            assertEquals(listOf(block.asItem()), drops.map { it.item }, id)
        }
    }
}
