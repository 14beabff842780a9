/*
 * Exercises the stock manifest reader in the shared game's level. Readers are placed already tuned
 * to a random network and fed manifests through the item capability, the menu slot or a
 * shift-click. They are then checked through their own summary, the network summary, the tickets
 * they hand out and their drops. Reading a manifest finishes on the background executor and is
 * passed back to the server thread, so settle() must run after each insert before any summary is
 * checked. Orders on the network turn into tickets in the reader's slot 0, while slot 1 takes
 * manifests; each test uses its own x, so readers never share a block.
 */
package com.belbezo.createmetalogistics.reader

import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.content.reader.StockManifestReaderBlockEntity
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import com.belbezo.createmetalogistics.screen.custom.ReaderMenu
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour.RequestType
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts
import io.github.nbcss.createfactorycontroller.content.item.ProductionPatternItem
import io.github.nbcss.createfactorycontroller.content.production.ProductionOrderManager
import net.minecraft.Util
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.fml.loading.StandInGame
import net.neoforged.neoforge.capabilities.Capabilities
import org.apache.commons.lang3.mutable.MutableBoolean
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey
import ru.zznty.create_factory_abstractions.generic.support.GenericLogisticsManager
import ru.zznty.create_factory_abstractions.generic.support.GenericOrder
import java.util.Optional
import java.util.UUID

class ReaderJobsTest {
    private val game = StandInGame.get()
    private val level = game.level()
    /**
     * The origin network written into every manifest this class builds; the tickets are expected
     * to carry it on.
     */
    private val origin = UUID.randomUUID()

    /**
     * Places the new player two blocks south of the block, within reach to place, open and break
     * it.
     */
    private fun newPlayer(pos: BlockPos): ServerPlayer =
        ServerPlayer(game.server(), level, UUID.randomUUID()).also {
            it.setPos(pos.x + 0.5, pos.y.toDouble(), pos.z + 2.5)
            level.addFreshEntity(it)
        }

    /**
     * Hits the top face of the block at pos with whatever is in the main hand; with an empty hand
     * on a reader this opens its menu.
     */
    private fun use(player: ServerPlayer, pos: BlockPos) =
        player.gameMode.useItemOn(player, level, player.mainHandItem, InteractionHand.MAIN_HAND,
            BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))

    /** A player places a reader tuned to network [net] at [pos], as with the tuned block item. */
    private fun placeReader(pos: BlockPos, net: UUID, player: ServerPlayer = newPlayer(pos)): StockManifestReaderBlockEntity {
        val item = ItemStack(ModItems.stockManifestReaderBlockItem.get())
        // Writes the network into the item before placement, so the placed block entity joins net.
        // Tickets later name the player who placed it, which is why callers can pass their own
        // player.
        LogisticallyLinkedBlockItem.assignFrequency(item, player, net)
        player.setItemInHand(InteractionHand.MAIN_HAND, item)
        use(player, pos)
        return level.getBlockEntity(pos) as StockManifestReaderBlockEntity
    }

    /**
     * The second ManifestData field is set to the number of entries, and every manifest gets the
     * class's origin network.
     */
    private fun manifest(vararg items: BigItemStack, count: Int = 1): ItemStack =
        ItemStack(ModItems.manifestItem.get(), count).also {
            it.set(ModDataComponents.MANIFEST, ManifestData(items.toList(), items.size, Optional.of(origin)))
        }

    /** The reader builds its summary on the background executor: wait for earlier work there, then run what it queued on the server. */
    private fun settle() {
        // The empty task is waited on first; ticking the server before the read is done would find
        // nothing queued yet.
        Util.backgroundExecutor().submit {}.get()
        game.server().tickServer()
    }

    private fun ticket(stack: ItemStack): TicketData? = stack.get(ModDataComponents.TICKET)

    private fun iron(n: Int) = BigItemStack(ItemStack(Items.IRON_INGOT), n)

    /**
     * Worked counts. A stack of 3 manifests through the capability returns 2, so one is used.
     * Clicking a carried stack of 3 on menu slot 37 leaves 2 carried and the slot empty. The
     * diamond manifest replaces the iron summary (0 iron, 3 diamonds) rather than adding to it.
     * The saved tag keeps the origin network under ManifestOriginFreqId.
     */
    @Test
    fun `a manifest put in through the capability or the menu slot is used up and read`() {
        val pos = BlockPos(1000, 64, 0)
        val net = UUID.randomUUID()
        val reader = placeReader(pos, net)
        // Slot 1 of this handler is the manifest input, and insertItem returns the part it did not
        // take.
        val handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH)!!
        assertEquals(2, handler.insertItem(1, manifest(iron(64), count = 3), false).count)
        settle()
        assertEquals(64, reader.manifestSummary.getCountOf(ItemStack(Items.IRON_INGOT)))

        val player = newPlayer(pos)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY)
        use(player, pos)
        val menu = player.containerMenu as ReaderMenu
        menu.carried = manifest(BigItemStack(ItemStack(Items.DIAMOND), 3), count = 3)
        menu.clicked(37, 0, ClickType.PICKUP, player)
        settle()
        assertEquals(2, menu.carried.count)
        assertTrue(menu.slots[37].item.isEmpty)
        assertEquals(0, reader.manifestSummary.getCountOf(ItemStack(Items.IRON_INGOT)))
        assertEquals(3, reader.manifestSummary.getCountOf(ItemStack(Items.DIAMOND)))
        assertEquals(origin, reader.saveWithoutMetadata(level.registryAccess()).getUUID("ManifestOriginFreqId"))

        // A shift-click loads one manifest of the stack, as the slot does.
        player.inventory.setItem(0, manifest(iron(8), count = 4))
        // Menu slot 27 holds player inventory slot 0 here. The quick-move takes one of the four
        // manifests, leaving 3, and the summary becomes 8 iron, again replacing the last one.
        menu.clicked(27, 0, ClickType.QUICK_MOVE, player)
        settle()
        assertEquals(3, player.inventory.getItem(0).count)
        assertEquals(8, reader.manifestSummary.getCountOf(ItemStack(Items.IRON_INGOT)))

        // Automation shrinks its own stack as soon as the insert returns; the reader has read it by then.
        val busy = java.util.concurrent.CountDownLatch(1)
        // The latch keeps the background executor busy, so the reader's work cannot run before the
        // fed stack is shrunk to 0. A summary of 30 afterwards shows the data was taken at insert
        // time.
        Util.backgroundExecutor().submit { busy.await() }
        val fed = manifest(iron(30))
        handler.insertItem(1, fed, false)
        fed.shrink(1)
        busy.countDown()
        settle()
        assertEquals(30, reader.manifestSummary.getCountOf(ItemStack(Items.IRON_INGOT)))

        // Each update the client gets replaces its copy's summary.
        val client = StockManifestReaderBlockEntity(pos, reader.blockState)
        // Applying the same tag twice still gives 30, not 60, so each update replaces the client
        // summary.
        repeat(2) { client.handleUpdateTag(reader.getUpdateTag(level.registryAccess()), level.registryAccess()) }
        assertEquals(30, client.manifestSummary.getCountOf(ItemStack(Items.IRON_INGOT)))
    }

    /**
     * The reader adds its loaded manifest to what LogisticsManager reports for its network: 64
     * iron and 3 diamonds, on a network holding nothing else.
     */
    @Test
    fun `the network summary includes what the loaded manifest lists`() {
        val pos = BlockPos(1010, 64, 0)
        val net = UUID.randomUUID()
        val reader = placeReader(pos, net)
        reader.inventory.insertItem(1, manifest(iron(64), BigItemStack(ItemStack(Items.DIAMOND), 3)), false)
        settle()
        val summary = LogisticsManager.getSummaryOfNetwork(net, true)
        assertEquals(64, summary.getCountOf(ItemStack(Items.IRON_INGOT)))
        assertEquals(3, summary.getCountOf(ItemStack(Items.DIAMOND)))
    }

    /**
     * Worked numbers: the manifest lists 64 iron, order B asks for 10 and order C for 100. Both
     * are accepted, and the network summary then shows 0 iron. After two ticks, slot 0 holds B's
     * ticket for 10, and taking it out empties the slot. One more tick brings C's ticket for 54,
     * which is what remains of 64 after 10, not the 100 asked. Each ticket carries the origin
     * network and the placing player's uuid.
     */
    @Test
    fun `an order on the network comes out of the reader as tickets, one per tick`() {
        val pos = BlockPos(1020, 64, 0)
        val net = UUID.randomUUID()
        val player = newPlayer(pos)
        val reader = placeReader(pos, net, player)
        reader.inventory.insertItem(1, manifest(iron(64)), false)
        settle()

        assertTrue(LogisticsManager.broadcastPackageRequest(net, RequestType.PLAYER, PackageOrderWithCrafts.simple(listOf(iron(10))), null, "B"))
        assertTrue(LogisticsManager.broadcastPackageRequest(net, RequestType.PLAYER, PackageOrderWithCrafts.simple(listOf(iron(100))), null, "C"))
        assertEquals(0, LogisticsManager.getSummaryOfNetwork(net, true).getCountOf(ItemStack(Items.IRON_INGOT)))
        game.server().tickServer()
        game.server().tickServer()
        val first = reader.inventory.extractItem(0, 1, false)
        assertEquals(TicketData(listOf(iron(10)), "B", Optional.of(origin), Optional.of(player.uuid)), ticket(first))
        assertTrue(reader.inventory.getStackInSlot(0).isEmpty)
        // Only one ticket per tick: C's appears on the tick after B's was taken out.
        game.server().tickServer()
        assertEquals(TicketData(listOf(iron(54)), "C", Optional.of(origin), Optional.of(player.uuid)), ticket(reader.inventory.getStackInSlot(0)))

        // An order naming the same item twice gets one ticket for what the manifest lists.
        reader.inventory.extractItem(0, 1, false)
        reader.inventory.insertItem(1, manifest(iron(50)), false)
        settle()
        // Two lines of 40 iron ask for 80 in all, but the new manifest lists 50. A single ticket
        // of 50 comes out, and the reader's summary drops to 0.
        assertTrue(LogisticsManager.broadcastPackageRequest(net, RequestType.PLAYER, PackageOrderWithCrafts.simple(listOf(iron(40), iron(40))), null, "D"))
        game.server().tickServer()
        assertEquals(TicketData(listOf(iron(50)), "D", Optional.of(origin), Optional.of(player.uuid)), ticket(reader.inventory.getStackInSlot(0)))
        assertEquals(0, reader.manifestSummary.getCountOf(ItemStack(Items.IRON_INGOT)))
    }

    /**
     * processRequest is called directly with order id 42, and the pair it returns carries that id
     * in its second value. A generic order of 10 iron sent through GenericLogisticsManager then
     * yields, one tick later, a ticket for 10 to B. The summary ends at 54, which is 64 less 10.
     */
    @Test
    fun `an order through Factory Abstractions reaches the reader with its order id`() {
        val pos = BlockPos(1030, 64, 0)
        val net = UUID.randomUUID()
        val player = newPlayer(pos)
        val reader = placeReader(pos, net, player)
        reader.inventory.insertItem(1, manifest(iron(64)), false)
        settle()
        val line = GenericStack(ItemKey(ItemStack(Items.IRON_INGOT)), 10)
        assertEquals(42, reader.processRequest(line, "B", 0, MutableBoolean(), 42, null, null)!!.second.orderId())

        assertTrue(GenericLogisticsManager.broadcastPackageRequest(net, RequestType.PLAYER, GenericOrder(listOf(line)), null, "B"))
        game.server().tickServer()
        assertEquals(TicketData(listOf(iron(10)), "B", Optional.of(origin), Optional.of(player.uuid)),
            ticket(reader.inventory.getStackInSlot(0)))
        assertEquals(54, reader.manifestSummary.getCountOf(ItemStack(Items.IRON_INGOT)))
    }

    /**
     * Slots 36 and 37 sit at 8,18 and 26,18. Rendering the screen with the mouse four pixels
     * inside each slot draws both hover texts. After an order for 5 iron to A, breaking the block
     * drops an item entity at pos that carries that ticket.
     */
    @Test
    fun `right-click opens the reader menu and screen, breaking drops the ticket`() {
        val pos = BlockPos(1040, 64, 0)
        val player = newPlayer(pos)
        val reader = placeReader(pos, UUID.randomUUID(), player)
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY)
        use(player, pos)
        val menu = assertInstanceOf(ReaderMenu::class.java, player.containerMenu)
        assertEquals(listOf(8 to 18, 26 to 18), listOf(menu.slots[36], menu.slots[37]).map { it.x to it.y })

        // The id only has to differ from the server menu's; the block entity is found from the
        // opening data, and it is the same one.
        val clientMenu = ModMenuTypes.READER_MENU.get().create(menu.containerId + 1, player.inventory, player.openedMenuData) as ReaderMenu
        assertEquals(reader, clientMenu.blockEntity)
        val screen = MenuScreens.getConstructor(ModMenuTypes.READER_MENU.get()).create(clientMenu, player.inventory, reader.displayName)
        screen.init(Minecraft.getInstance(), 176, 166)
        val graphics = GuiGraphics()
        screen.render(graphics, 8 + 4, 18 + 4, 0f)
        screen.render(graphics, 26 + 4, 18 + 4, 0f)
        assertTrue(graphics.drawnText.containsAll(listOf("Tickets for orders", "Manifest to read")), graphics.drawnText.toString())

        reader.inventory.insertItem(1, manifest(iron(5)), false)
        settle()
        LogisticsManager.broadcastPackageRequest(reader.behaviour.freqId, RequestType.PLAYER, PackageOrderWithCrafts.simple(listOf(iron(5))), null, "A")
        game.server().tickServer()
        player.gameMode.destroyBlock(pos)
        // Drops are picked out by block position among all entities, so a ticket counts only if it
        // spawned at the reader's block.
        val drops = level.allEntities.filterIsInstance<ItemEntity>().filter { it.blockPosition() == pos }.map { it.item }
        assertTrue(drops.any { ticket(it)?.packageAddress == "A" }, drops.toString())
    }

    /**
     * A production pattern order line is intercepted once (size 1) while the reader holds no
     * manifest. Once the reader's manifest lists the pattern, it is not intercepted on that
     * network. Another random network still intercepts it.
     */
    @Test
    fun `an order line a reader on the network lists is not taken as a production pattern`() {
        val pos = BlockPos(1050, 64, 0)
        val net = UUID.randomUUID()
        val reader = placeReader(pos, net)
        val pattern = BigItemStack(ItemStack(ProductionPatternItem(Item.Properties())), 2)
        val order = PackageOrderWithCrafts.simple(listOf(pattern))
        assertEquals(1, ProductionOrderManager.interceptProductionOrder(order, net).size)
        reader.inventory.insertItem(1, manifest(pattern), false)
        settle()
        assertEquals(0, ProductionOrderManager.interceptProductionOrder(order, net).size)
        assertEquals(1, ProductionOrderManager.interceptProductionOrder(order, UUID.randomUUID()).size)
    }
}
