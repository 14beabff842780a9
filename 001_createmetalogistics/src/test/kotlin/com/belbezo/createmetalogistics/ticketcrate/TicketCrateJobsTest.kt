/*
 * Tests the ticket crate from placement to use: a player places it, the owner edits slot entries
 * and the default address through the crate's screen or through edit packets, and the server
 * checks counts, ownership and reach. Further tests cover saving and loading, the crate's item
 * handler and an attached packager offering tickets without end, clipboards turned into tickets,
 * the ticket tooltip, and JEI and EMI ghost drops. openScreen binds a client level, player, menu
 * and screen to the Minecraft instance, and leaveClient clears them after every test. Packets go
 * through game.sendToServer with the sending player, and only the player who placed the crate
 * counts as its owner.
 */
package com.belbezo.createmetalogistics.ticketcrate

import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.content.ticketcrate.AddressEditPacket
import com.belbezo.createmetalogistics.content.ticketcrate.PartialTicketItemEntry
import com.belbezo.createmetalogistics.content.ticketcrate.PartialTicketItemEntryEditPacket
import com.belbezo.createmetalogistics.content.ticketcrate.TicketCrateBlockEntity
import com.belbezo.createmetalogistics.integration.emi.MyEMIPlugin
import com.belbezo.createmetalogistics.integration.jei.JEIPlugin
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import com.belbezo.createmetalogistics.screen.custom.TicketCrateMenu
import com.belbezo.createmetalogistics.screen.custom.TicketCrateScreen
import com.simibubi.create.AllBlocks
import com.simibubi.create.AllDataComponents
import com.simibubi.create.content.equipment.clipboard.ClipboardContent
import com.simibubi.create.content.equipment.clipboard.ClipboardEntry
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.box.PackageItem
import com.simibubi.create.content.logistics.packager.InventorySummary
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour.RequestType
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts
import dev.emi.emi.api.stack.EmiStack
import dev.emi.emi.registry.EmiRegistryImpl
import mezz.jei.library.load.PluginLoader
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.level.Level
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.fml.loading.StandInGame
import net.neoforged.neoforge.capabilities.Capabilities
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW
import ru.zznty.create_factory_abstractions.generic.impl.BuiltInPackagerAttachedHandler
import java.util.Optional
import java.util.UUID

class TicketCrateJobsTest {
    private val game = StandInGame.get()
    private val level = game.level()

    /**
     * The player stands 2.5 blocks along z from pos, within reach of it; one test later moves the
     * owner to 12 blocks to fall out of reach.
     */
    private fun playerAt(pos: BlockPos): ServerPlayer =
        ServerPlayer(game.server(), level, UUID.randomUUID()).also { it.setPos(pos.x + 0.5, pos.y.toDouble(), pos.z + 2.5) }

    /** The player right-clicks the face of the block at pos holding the stack (sneaking if asked). */
    private fun use(player: ServerPlayer, stack: ItemStack, pos: BlockPos, face: Direction = Direction.UP, sneak: Boolean = false) {
        // The stack is put in the hand first, because the use goes through the game mode with that
        // held stack.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack)
        player.isShiftKeyDown = sneak
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(pos), face, pos, false))
        player.isShiftKeyDown = false
    }

    private fun placeCrate(owner: ServerPlayer, pos: BlockPos): TicketCrateBlockEntity {
        // The crate item is used on the empty pos; air can be replaced, so the crate is placed at
        // pos itself, not above it.
        use(owner, ItemStack(ModItems.ticketCrateBlockItem.get()), pos)
        return level.getBlockEntity(pos) as TicketCrateBlockEntity
    }

    /**
     * Optional.of marks a set slot; the tests send Optional.empty to clear one. A null address
     * leaves the entry to the crate's default address.
     */
    private fun entry(item: ItemStack, count: Int, address: String? = null) =
        Optional.of(PartialTicketItemEntry(BigItemStack(item, count), Optional.ofNullable(address)))

    private fun ticket(stack: ItemStack): TicketData = stack.get(ModDataComponents.TICKET)!!

    /** Opens the crate as the owner would, and builds the client's copy: level, crate, menu and screen. */
    private fun openScreen(owner: ServerPlayer, pos: BlockPos): TicketCrateScreen {
        // An empty-hand use opens the crate's menu on the server, which the tests then read from
        // owner.containerMenu.
        use(owner, ItemStack.EMPTY, pos)
        val serverMenu = owner.containerMenu as TicketCrateMenu
        val clientLevel = object : Level(Level.OVERWORLD, true, level.registryAccess()) {}
        clientLevel.setBlock(pos, level.getBlockState(pos), 3)
        // The client's crate is a fresh block entity, so anything the screen shows must come
        // through the menu data, not the server's object.
        clientLevel.setBlockEntity(TicketCrateBlockEntity(pos, level.getBlockState(pos)))
        val clientPlayer = Player(clientLevel, owner.uuid).also { it.setPos(owner.x, owner.y, owner.z) }
        game.setClientPlayer(owner)
        Minecraft.getInstance().player = clientPlayer
        Minecraft.getInstance().level = clientLevel
        val type = ModMenuTypes.TICKET_CRATE_MENU.get()
        // The client menu reuses the server menu's containerId and the owner's opened menu data,
        // so clicks on the screen match the server menu.
        val menu = type.create(serverMenu.containerId, clientPlayer.inventory, owner.openedMenuData)
        clientPlayer.containerMenu = menu
        val screen = MenuScreens.getConstructor(type).create(menu, clientPlayer.inventory, Component.literal("crate")) as TicketCrateScreen
        Minecraft.getInstance().setScreen(screen)
        return screen
    }

    /** Leaves no client state of these tests to other tests. */
    @AfterEach
    fun leaveClient() {
        Minecraft.getInstance().apply { screen = null; player = null; level = null }
        game.setClientPlayer(null)
    }

    /**
     * Adds 8 to a slot's corner to reach the middle of its 16-pixel square, in screen coordinates
     * offset by guiLeft and guiTop.
     */
    private fun ghostCentre(screen: TicketCrateScreen, index: Int): Pair<Int, Int> =
        screen.menu.ghostSlots[index].let { screen.guiLeft + it.x + 8 to screen.guiTop + it.y + 8 }

    @Test
    fun `the owner configures entries and the default address in the crate's screen`() {
        val pos = BlockPos(2000, 64, 0)
        val owner = playerAt(pos)
        val crate = placeCrate(owner, pos)
        val screen = openScreen(owner, pos)
        val menu = screen.menu

        // A stack of 16 iron carried onto ghost slot 0 sets the entry; scrolling raises it; Ctrl-scroll clamps at 999.
        menu.carried = ItemStack(Items.IRON_INGOT, 16)
        val (x, y) = ghostCentre(screen, 0)
        // Clicking with 16 iron carried sets entry 0 to 16, and one scroll up raises it to 17.
        assertTrue(screen.mouseClicked(x.toDouble(), y.toDouble(), 0))
        screen.mouseScrolled(x.toDouble(), y.toDouble(), 0.0, 1.0)
        assertEquals(17, crate.storedTickets[0].get().item.count)
        assertTrue(crate.storedTickets[0].get().item.stack.`is`(Items.IRON_INGOT))
        menu.carried = ItemStack(Items.GOLD_INGOT, 64)
        val (x1, y1) = ghostCentre(screen, 1)
        screen.mouseClicked(x1.toDouble(), y1.toDouble(), 0)
        // With Ctrl held, 100 scroll steps start from 64 gold and stop at 999, which the next
        // assertion checks.
        Minecraft.getInstance().keysDown.add(GLFW.GLFW_KEY_LEFT_CONTROL)
        try {
            repeat(100) { screen.mouseScrolled(x1.toDouble(), y1.toDouble(), 0.0, 1.0) }
        } finally {
            Minecraft.getInstance().keysDown.remove(GLFW.GLFW_KEY_LEFT_CONTROL)
        }
        assertEquals(999, crate.storedTickets[1].get().item.count)

        // Typing into the address box sends the address to the server.
        screen.mouseClicked(screen.guiLeft + 20.0, screen.guiTop + 80.0, 0)
        "Depot".forEach { screen.charTyped(it, 0) }
        assertEquals("Depot", crate.defaultAddress)

        // An empty hand on ghost slot 1 clears the entry.
        menu.carried = ItemStack.EMPTY
        screen.mouseClicked(x1.toDouble(), y1.toDouble(), 0)
        assertFalse(crate.storedTickets[1].isPresent)
    }

    @Test
    fun `the server refuses bad counts, strangers and players out of reach`() {
        val pos = BlockPos(2005, 64, 0)
        val owner = playerAt(pos)
        val crate = placeCrate(owner, pos)
        // 999 is accepted. Both 0 and 1000 make the server throw IllegalStateException and leave
        // the entry at 999.
        game.sendToServer(PartialTicketItemEntryEditPacket(pos, 2, entry(ItemStack(Items.DIAMOND), 999)), owner)
        assertEquals(999, crate.storedTickets[2].get().item.count)

        for (bad in listOf(0, 1000))
            assertThrows(IllegalStateException::class.java) {
                game.sendToServer(PartialTicketItemEntryEditPacket(pos, 2, entry(ItemStack(Items.DIAMOND), bad)), owner)
            }
        assertEquals(999, crate.storedTickets[2].get().item.count)

        // The stranger stands at the same spot, so the refusal comes from ownership, not reach.
        // Neither the address nor slot 2 changes.
        val stranger = playerAt(pos)
        game.sendToServer(AddressEditPacket(pos, "Stolen"), stranger)
        game.sendToServer(PartialTicketItemEntryEditPacket(pos, 2, Optional.empty()), stranger)
        assertEquals("", crate.defaultAddress)
        assertTrue(crate.storedTickets[2].isPresent)
        assertEquals("You may not change this ticket crate", stranger.chatMessages.last().string)
        // The click packet runs a ghost click on the server's menu too; only the edit packet may change the crate.
        val serverMenu = TicketCrateMenu(1, stranger.inventory, crate)
        serverMenu.carried = ItemStack(Items.ENDER_PEARL, 9)
        // Index 45 + 5 reaches ghost slot 5, as the check on storedTickets[5] shows; a click from
        // a menu alone leaves the crate unchanged.
        serverMenu.clicked(45 + 5, 0, ClickType.PICKUP, stranger)
        assertFalse(crate.storedTickets[5].isPresent)
        // A double click gathers the carried item from the player's slots, not from a ghost slot's template.
        val ownerMenu = TicketCrateMenu(2, owner.inventory, crate)
        owner.inventory.setItem(0, ItemStack(Items.DIAMOND, 5))
        ownerMenu.carried = ItemStack(Items.DIAMOND, 1)
        // PICKUP_ALL gathers the 5 diamonds from inventory slot 0 into the carried one, 1 + 5 = 6.
        // Ghost slot 2 still holds its diamond template, which adds nothing.
        ownerMenu.clicked(27 + 1, 0, ClickType.PICKUP_ALL, owner)
        assertEquals(6, ownerMenu.carried.count)
        assertTrue(ownerMenu.ghostSlots[2].item.`is`(Items.DIAMOND))

        // Moved 12 blocks along z, the owner is out of reach and the address edit is ignored.
        owner.setPos(pos.x + 0.5, pos.y.toDouble(), pos.z + 12.0)
        game.sendToServer(AddressEditPacket(pos, "Far"), owner)
        assertEquals("", crate.defaultAddress)
    }

    @Test
    fun `a saved crate loads with the same entries, unset slots and address`() {
        val pos = BlockPos(2040, 64, 0)
        val owner = playerAt(pos)
        val crate = placeCrate(owner, pos)
        game.sendToServer(PartialTicketItemEntryEditPacket(pos, 1, entry(ItemStack(Items.GOLD_INGOT), 3, "Mill")), owner)
        game.sendToServer(PartialTicketItemEntryEditPacket(pos, 5, entry(ItemStack(Items.IRON_INGOT), 12)), owner)
        game.sendToServer(AddressEditPacket(pos, "Depot"), owner)

        val loaded = TicketCrateBlockEntity(pos, crate.blockState)
        // A round trip through saveWithoutMetadata and loadWithComponents into a new entity; view
        // compares item, count and address slot by slot, empty slots included.
        loaded.loadWithComponents(crate.saveWithoutMetadata(level.registryAccess()), level.registryAccess())
        fun view(be: TicketCrateBlockEntity) = be.storedTickets.map { o -> o.map { Triple(it.item.stack.item, it.item.count, it.packageAddress) } }
        assertEquals(view(crate), view(loaded))
        // Only slots 1 and 5 come back set; every other slot stays unset after loading.
        assertEquals(listOf(1, 5), loaded.storedTickets.indices.filter { loaded.storedTickets[it].isPresent })
        assertEquals("Depot", loaded.defaultAddress)
    }

    @Test
    fun `the crate hands out endless tickets and a packager on it offers them without end`() {
        val pos = BlockPos(2010, 64, 0)
        val owner = playerAt(pos)
        val crate = placeCrate(owner, pos)
        game.sendToServer(PartialTicketItemEntryEditPacket(pos, 0, entry(ItemStack(Items.IRON_INGOT), 16, "Forge")), owner)
        game.sendToServer(PartialTicketItemEntryEditPacket(pos, 1, entry(ItemStack(Items.GOLD_INGOT), 3)), owner)
        game.sendToServer(AddressEditPacket(pos, "Base"), owner)

        // The crate is a full block with a pit in its top.
        val shape = level.getBlockState(pos).getShape(level, pos)
        // Three probe points: the centre at half height is solid, the centre at 0.9 is inside the
        // pit, and the edge at x 0.05 and height 0.9 is the solid rim.
        assertEquals(listOf(true, false, true), listOf(0.5 to 0.5, 0.5 to 0.9, 0.05 to 0.9).map { (xz, y) -> shape.contains(xz, y, 0.5) })

        val handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null)!!
        // Extracting from slot 0 twice gives equal tickets and takes nothing away. The ticket
        // carries 16 iron, the entry's address "Forge", no network id and the owner's id.
        val first = handler.extractItem(0, 1, false)
        val again = handler.extractItem(0, 1, false)
        assertEquals(TicketData(listOf(BigItemStack(ItemStack(Items.IRON_INGOT), 16)), "Forge", Optional.empty(), Optional.of(owner.uuid)), ticket(first))
        assertEquals(ticket(first), ticket(again))
        // Slot 1 has no address of its own, so its ticket takes the crate's default "Base"; an
        // unset slot 2 yields an empty stack.
        assertEquals("Base", ticket(handler.extractItem(1, 1, false)).packageAddress)
        assertTrue(handler.extractItem(2, 1, false).isEmpty)

        // A packager placed against the crate, a stock link on it tuned to the crate's network.
        use(owner, AllBlocks.PACKAGER.asStack(), pos, Direction.EAST, sneak = true)
        val packager = level.getBlockEntity(pos.relative(Direction.EAST)) as PackagerBlockEntity
        val link = ItemStack(AllBlocks.STOCK_LINK.asItem())
        use(owner, link, pos, sneak = true)
        use(owner, link, pos.relative(Direction.EAST), sneak = true)

        // The network summary and the packager's attached handler both count the tickets as
        // BigItemStack.INF.
        val stock = LogisticsManager.getSummaryOfNetwork(crate.behaviour.freqId, true)
        assertEquals(BigItemStack.INF, stock.getCountOf(first))
        assertEquals(BigItemStack.INF, stock.getCountOf(handler.getStackInSlot(1)))
        val generic = InventorySummary().also { BuiltInPackagerAttachedHandler(packager).collectAvailable(it) }
        assertEquals(BigItemStack.INF, generic.getCountOf(first))

        val order = PackageOrderWithCrafts.simple(listOf(BigItemStack(first.copyWithCount(1), 2)))
        // An order for 2 tickets succeeds. The packager queues a single package holding 2 copies
        // of the first ticket, and the network count stays INF afterwards.
        assertTrue(LogisticsManager.broadcastPackageRequest(crate.behaviour.freqId, RequestType.PLAYER, order, null, "Home"))
        val contents = PackageItem.getContents(packager.queuedExitingPackages.single())
        assertEquals(2, contents.sumOf { it.count })
        assertTrue(contents.all { ticket(it) == ticket(first) })
        assertEquals(BigItemStack.INF, LogisticsManager.getSummaryOfNetwork(crate.behaviour.freqId, true).getCountOf(first))
    }

    @Test
    fun `a clipboard's unchecked entries become one ticket and get checked`() {
        val pos = BlockPos(2020, 64, 0)
        val owner = playerAt(pos)
        val crate = placeCrate(owner, pos)
        game.sendToServer(AddressEditPacket(pos, "Kitchen"), owner)
        val clipboard = AllBlocks.CLIPBOARD.asStack()
        clipboard.set(AllDataComponents.CLIPBOARD_CONTENT, ClipboardContent(listOf(listOf(
            ClipboardEntry(false, Component.literal("iron")).displayItem(ItemStack(Items.IRON_INGOT), 4),
            ClipboardEntry(true, Component.literal("done")).displayItem(ItemStack(Items.DIAMOND), 9),
            ClipboardEntry(false, Component.literal("just text")),
            ClipboardEntry(false, Component.literal("gold")).displayItem(ItemStack(Items.GOLD_INGOT), 2),
        ))))

        // Only unchecked entries with a display item become ticket lines: iron 4 and gold 2. The
        // checked diamond and the text-only entry are skipped, and the address comes from the
        // crate's "Kitchen".
        use(owner, clipboard, pos)
        val tickets = owner.inventory.items.filter { it.`is`(ModItems.ticketItem) }
        assertEquals(1, tickets.size)
        val data = ticket(tickets[0])
        assertEquals(listOf(4, 2), data.list.map { it.count })
        assertTrue(data.list[0].stack.`is`(Items.IRON_INGOT) && data.list[1].stack.`is`(Items.GOLD_INGOT))
        assertEquals("Kitchen", data.packageAddress)
        assertEquals(Optional.of(owner.uuid), data.requestNetworkOwnerId)
        val held = owner.getItemInHand(InteractionHand.MAIN_HAND)
        assertTrue(held.`is`(AllBlocks.CLIPBOARD.asItem()))
        // The two consumed entries are now checked; the text-only entry stays unchecked.
        assertEquals(listOf(true, true, false, true), held.get(AllDataComponents.CLIPBOARD_CONTENT)!!.pages()[0].map { it.checked })
        assertEquals("Ticket for 2 entries, 6 items", owner.actionBarMessages.last().string)

        // Using the same clipboard again finds no unchecked items, so no ticket is added and the
        // message counts 0 entries and 0 items.
        use(owner, held, pos)
        assertEquals(1, owner.inventory.items.count { it.`is`(ModItems.ticketItem) })
        assertEquals("Ticket for 0 entries, 0 items", owner.actionBarMessages.last().string)
        assertTrue(crate.storedTickets.none { it.isPresent })

        // With a full inventory the ticket drops at the player's feet.
        for (i in 0 until 36) owner.inventory.setItem(i, ItemStack(Items.GRANITE, 64))
        val another = AllBlocks.CLIPBOARD.asStack()
        another.set(AllDataComponents.CLIPBOARD_CONTENT, ClipboardContent(listOf(listOf(
            ClipboardEntry(false, Component.literal("iron")).displayItem(ItemStack(Items.IRON_INGOT), 4)))))
        use(owner, another, pos)
        val dropped = level.allEntities.filterIsInstance<ItemEntity>().filter { it.blockPosition() == owner.blockPosition() }
        assertEquals(listOf(listOf(4)), dropped.map { e -> ticket(e.item).list.map { it.count } })
    }

    @Test
    fun `the ticket's tooltip shows count, address, ids and entries`() {
        val owner = UUID.randomUUID()
        // Twelve iron entries with counts 1 to 12, enough to overflow the tooltip's entry lines.
        val items = (1..12).map { BigItemStack(ItemStack(Items.IRON_INGOT), it) }
        val ticket = ItemStack(ModItems.ticketItem.get())
        ticket.set(ModDataComponents.TICKET, TicketData(items, "A long address of 25 char", Optional.empty(), Optional.of(owner)))
        fun lines(shift: Boolean, alt: Boolean) = mutableListOf<Component>().also {
            ticket.item.appendHoverText(ticket, Item.TooltipContext.EMPTY, it, TooltipFlag.Default(false, false, shift, false, alt))
        }.map { it.string }

        val iron = ItemStack(Items.IRON_INGOT).hoverName.string
        // Without the flags, the 25-character address is cut to its first 18 characters plus "..."
        // and only the first entry is listed before "  ...".
        assertEquals(listOf("12 entries", "Address: A long address of ...", "  $iron x1", "  ..."), lines(false, false))
        // With both flags: the full address, the owner, "Network: null" for the empty network id,
        // then entries x1 to x10 and "  ...". That makes 4 + 10 + 1 = 15 lines.
        val full = lines(true, true)
        assertEquals(listOf("12 entries", "Address: A long address of 25 char", "Owner: $owner", "Network: null"), full.take(4))
        assertEquals(listOf("  $iron x10", "  ..."), full.takeLast(2))
        assertEquals(15, full.size)
    }

    @Test
    fun `a stack dragged from JEI or EMI onto a ghost slot sets that entry`() {
        val pos = BlockPos(2030, 64, 0)
        val owner = playerAt(pos)
        val crate = placeCrate(owner, pos)
        val screen = openScreen(owner, pos)

        val (x, y) = ghostCentre(screen, 3)
        // JEI's ghost drop at ghost slot 3's centre is accepted and sets entry 3 to 5 redstone on
        // the server's crate.
        assertTrue(PluginLoader.load(listOf(JEIPlugin::class.java)).dropGhostItem(screen, ItemStack(Items.REDSTONE, 5), x, y))
        assertEquals(5, crate.storedTickets[3].get().item.count)
        assertTrue(crate.storedTickets[3].get().item.stack.`is`(Items.REDSTONE))

        val (x4, y4) = ghostCentre(screen, 4)
        // EMI's drop at ghost slot 4 sets 7 ender pearls, both on the crate and in the screen
        // menu's ghost slot.
        assertTrue(EmiRegistryImpl.load(listOf(MyEMIPlugin::class.java)).dropStack(screen, EmiStack.of(ItemStack(Items.ENDER_PEARL, 7)), x4, y4))
        assertEquals(7, crate.storedTickets[4].get().item.count)
        assertTrue(screen.menu.ghostSlots[4].item.`is`(Items.ENDER_PEARL))
    }
}
