/*
 * Drives a filter requester block entity through the shared game's level. Each test builds its own
 * network of barrel, packager and stock link, with a requester tuned to that link. The requester
 * is then configured either through the real menu and screen, or by sending the configure packet
 * straight to the server. Requests fire when a redstone block is placed beside the requester and
 * removed again. The outcome is read from the packager's queued packages, the sounds recorded at
 * the requester's position and its comparator output. Every test shares the same level, so each
 * network sits at its own x and the players a test adds are discarded after it.
 */
package com.belbezo.createmetalogistics.filterrequester

import com.belbezo.createmetalogistics.content.filterrequester.ConfigureFilterRequesterPacket
import com.belbezo.createmetalogistics.content.filterrequester.FilterPolicy
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterBlockEntity
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.screen.ModMenuTypes
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterMenu
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterScreen
import com.simibubi.create.AllBlocks
import com.simibubi.create.AllDataComponents
import com.simibubi.create.AllItems
import com.simibubi.create.AllSoundEvents
import com.simibubi.create.Create
import com.simibubi.create.content.logistics.box.PackageItem
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.entity.BarrelBlockEntity
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.fml.loading.StandInGame
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertTimeoutPreemptively
import org.lwjgl.glfw.GLFW
import java.time.Duration
import java.util.UUID

/** Filter requester (issue 7), blocks at x 3000..3300, networks 50 blocks apart (the effect reaches 32). */
class FilterRequesterJobsTest {
    /**
     * One game and one level serve the whole class, so blocks, network links and recorded sounds
     * from earlier tests stay in them; this is why each test works at a separate x.
     */
    companion object {
        private val game = StandInGame.get()
        private val level = game.level()
    }

    /**
     * Collects every player made through player(), so leave() can remove them; otherwise they
     * would stay in the shared level and could fall within reach of a later test's requester.
     */
    private val players = mutableListOf<ServerPlayer>()

    @AfterEach
    fun leave() = players.forEach { it.discard() }

    /**
     * Spawns a server player at height 64 on the given x and z. Passing an existing uuid gives a
     * second body for the same account, as the out-of-reach test does with the owner's uuid.
     */
    private fun player(x: Double, z: Double, uuid: UUID = UUID.randomUUID()) =
        ServerPlayer(game.server(), level, uuid).also { it.setPos(x, 64.0, z); level.addFreshEntity(it); players += it }

    /** Barrel (40 andesite, 70 granite) < packager < stock link, and a filter requester tuned to the link, placed east of the barrel. */
    private inner class Network(x: Int) {
        /**
         * The barrel's position: the packager goes on top of it, the link on top of the packager,
         * and the requester against its east face.
         */
        val base = BlockPos(x, 64, 3000)
        /**
         * Stands two and a half blocks south of the barrel, near enough to place blocks, open the
         * menu and hear the requester's sounds.
         */
        val owner = player(x + 0.5, 3002.5)
        val pos: BlockPos = base.relative(Direction.EAST)
        val packager: PackagerBlockEntity
        val requester: FilterRequesterBlockEntity

        /**
         * The order matters. The packager needs the barrel below it and the link needs the
         * packager. The requester stack must be sneak-used on the link before it is placed,
         * because that same stack is then placed already tuned.
         */
        init {
            level.setBlockAndUpdate(base, Blocks.BARREL.defaultBlockState())
            refill()
            // Using a stack on a barrel's or packager's top face places the new block above it, so
            // the packager ends at base.above() and the link at base.above().above().
            use(owner, ItemStack(AllBlocks.PACKAGER.get()), base, Direction.UP)
            use(owner, ItemStack(AllBlocks.STOCK_LINK.get()), base.above(), Direction.UP)
            val item = ItemStack(ModItems.filterRequesterBlockItem.get())
            owner.isShiftKeyDown = true
            use(owner, item, base.above().above(), Direction.UP) // tunes the item to the link's network
            // Sneaking is switched off again so that the next use places the block instead of
            // tuning the item once more.
            owner.isShiftKeyDown = false
            use(owner, item, base, Direction.EAST)
            // Both casts throw if a placement did not happen, which stops the test during setup
            // rather than in a later assertion.
            packager = level.getBlockEntity(base.above()) as PackagerBlockEntity
            requester = level.getBlockEntity(pos) as FilterRequesterBlockEntity
        }

        /**
         * Puts back 40 andesite and 70 granite (64 plus 6 in two slots) after a request has pulled
         * items out, so every pulse starts from the same stock.
         */
        fun refill() {
            val barrel = level.getBlockEntity(base) as BarrelBlockEntity
            barrel.setItem(0, ItemStack(Items.ANDESITE, 40))
            barrel.setItem(1, ItemStack(Items.GRANITE, 64))
            barrel.setItem(2, ItemStack(Items.GRANITE, 6))
        }

        /**
         * Sends the same packet the screen sends on close, as the owner and always with the
         * address Depot; the filter defaults to a list filter of andesite and granite.
         */
        fun configure(amount: Int, policy: FilterPolicy, partial: Boolean, filter: ItemStack = filter(Items.ANDESITE, Items.GRANITE)) =
            game.sendToServer(ConfigureFilterRequesterPacket(pos, filter, amount, "Depot", partial, policy), owner)

        /** A rising then a falling edge; returns the packages sent, as item to count, and the effect sounds. */
        fun pulse(): Pair<Map<String, Int>, List<String>> {
            // Emptying the queue first means only the packages from this pulse are counted.
            packager.queuedExitingPackages.clear()
            // Sounds are compared from this index on, so sounds already recorded in the shared
            // level are ignored.
            val heard = level.playedSounds.size
            level.setBlockAndUpdate(pos.relative(Direction.SOUTH), Blocks.REDSTONE_BLOCK.defaultBlockState())
            // Removing the block at once makes the falling edge, so the next pulse again starts
            // unpowered and sees a fresh rising edge.
            level.setBlockAndUpdate(pos.relative(Direction.SOUTH), Blocks.AIR.defaultBlockState())
            val sent = HashMap<String, Int>()
            for (box in packager.queuedExitingPackages) {
                assertEquals("Depot", PackageItem.getAddress(box))
                // merge adds up counts of the same item across several packages, so the map holds
                // one total per item id.
                PackageItem.getContents(box).forEach { sent.merge(it.item.toString(), it.count, Int::plus) }
            }
            refill()
            return sent to sounds(heard)
        }

        /**
         * Keeps only the sounds played at the centre of the requester's column (x and z plus 0.5)
         * and returns their path, such as confirm or deny; y is not compared.
         */
        fun sounds(from: Int) = level.playedSounds.drop(from).filter { it.x == pos.x + 0.5 && it.z == pos.z + 0.5 }.map { it.sound.location.path }
    }

    /**
     * Plays the client side by hand: a client Level with a copy of the block entity, a client
     * Player with the owner's uuid, and a menu and screen built from the server menu's id and
     * opening data, so that screen clicks act on real client objects. The point gx, gy lies inside
     * the ghost filter slot. The ctrl scrolling gives a worked number: 30 steps up from 1 pass 256
     * and are clamped there, then 20 steps down end at 56, which is 256 minus 20 times 10.
     */
    @Test
    fun `configure in the menu, shift-click a filter, and the close packet stores it for players in reach`() {
        val net = Network(3000)
        val player = net.owner
        assertTrue(use(player, ItemStack.EMPTY, net.pos, Direction.UP).consumesAction())
        val server = player.containerMenu as FilterRequesterMenu

        // The client's side: its copy of the block entity, its player, menu and screen.
        val client = object : Level(Level.OVERWORLD, true, level.registryAccess()) {}
        client.setBlock(net.pos, level.getBlockState(net.pos), 3)
        // Without the server's update tag, the client block entity would keep its own defaults
        // instead of the server's settings.
        client.getBlockEntity(net.pos)!!.handleUpdateTag(net.requester.getUpdateTag(level.registryAccess()), level.registryAccess())
        val you = Player(client, player.uuid).apply { setPos(player.x, player.y, player.z) }
        val filter = filter(Items.ANDESITE, Items.GRANITE)
        you.inventory.setItem(0, filter.copy())
        you.inventory.setItem(1, ItemStack(Items.ANDESITE, 5))
        @Suppress("UNCHECKED_CAST") val type = ModMenuTypes.FILTER_REQUESTER_MENU.get() as MenuType<FilterRequesterMenu>
        // Reuses the server menu's container id so that clicks and quick-moves land on matching
        // slots.
        val menu = type.create(server.containerId, you.inventory, player.openedMenuData)
        you.containerMenu = menu
        val mc = Minecraft.getInstance()
        mc.player = you
        mc.level = client
        game.setClientPlayer(player)
        val screen = MenuScreens.getConstructor(type).create(menu, you.inventory, net.requester.displayName) as FilterRequesterScreen
        mc.setScreen(screen)
        val (gx, gy) = screen.guiLeft + 9.0 to screen.guiTop + 19.0

        menu.carried = ItemStack(Items.ANDESITE) // not a filter: refused
        screen.mouseClicked(gx, gy, 0)
        // A carried item that is not a filter leaves the ghost slot empty.
        assertTrue(menu.ghostSlots[0].item.isEmpty)
        menu.carried = ItemStack.EMPTY
        mc.keysDown.add(GLFW.GLFW_KEY_LEFT_SHIFT)
        // assertTimeoutPreemptively makes a quick-move that never returns fail after five seconds
        // instead of hanging the whole run.
        assertTimeoutPreemptively(Duration.ofSeconds(5)) { menu.clicked(28, 0, ClickType.QUICK_MOVE, you) } // andesite, hotbar slot 1
        assertTrue(menu.ghostSlots[0].item.isEmpty)
        // The andesite is not moved into the ghost slot or anywhere else: all 5 stay in hotbar
        // slot 1.
        assertEquals(5, you.inventory.getItem(1).count)
        screen.mouseClicked(screen.guiLeft + 8.0 + 1, screen.guiTop + 154.0 + 1, 0) // shift-click the filter in hotbar slot 0
        mc.keysDown.remove(GLFW.GLFW_KEY_LEFT_SHIFT)
        assertTrue(ItemStack.isSameItemSameComponents(filter, menu.ghostSlots[0].item))
        // The ghost slot holds a copy, so the filter in hotbar slot 0 keeps its count of 1.
        assertEquals(1, you.inventory.getItem(0).count)
        screen.mouseClicked(gx, gy, 0) // empty hand clears
        // Clearing empties both the ghost slot and the filter on the client block entity the menu
        // holds.
        assertTrue(menu.ghostSlots[0].item.isEmpty && menu.blockEntity.filterItemStack!!.isEmpty)
        menu.carried = filter.copy()
        screen.mouseClicked(gx, gy, 0)
        // A double click gathers filters from the player's slots, never the ghost slot's copy.
        menu.clicked(29, 0, ClickType.PICKUP_ALL, you)
        // The carried filter is still held after being put into the ghost slot, since the ghost
        // slot only copies; gathering the hotbar filter onto it makes 2.
        assertEquals(2, menu.carried.count)
        assertTrue(ItemStack.isSameItemSameComponents(filter, menu.ghostSlots[0].item))
        menu.carried = ItemStack.EMPTY

        // 1 is the lowest amount, so scrolling down from it changes nothing.
        screen.mouseScrolled(gx, gy, 0.0, -1.0) // stays at 1
        mc.keysDown.add(GLFW.GLFW_KEY_LEFT_CONTROL)
        repeat(30) { screen.mouseScrolled(gx, gy, 0.0, 1.0) } // clamped to 256
        assertEquals(256, menu.blockEntity.amountToRequest)
        repeat(20) { screen.mouseScrolled(gx, gy, 0.0, -1.0) }
        mc.keysDown.remove(GLFW.GLFW_KEY_LEFT_CONTROL)
        screen.mouseClicked(screen.guiLeft + 40.0, screen.guiTop + 20.0, 0) // policy button
        screen.mouseClicked(screen.guiLeft + 10.0, screen.guiTop + 40.0, 0) // allow partial
        screen.mouseClicked(screen.guiLeft + 20.0, screen.guiTop + 65.0, 0) // address box
        "Depot".forEach { screen.charTyped(it, 0) }
        // The server block entity still has its starting amount, because every edit so far lives
        // only in the client menu.
        assertEquals(1, net.requester.amountToRequest) // nothing reaches the server before closing
        screen.onClose()
        // Clears the client player and level so later tests do not see this test's client objects.
        mc.player = null
        mc.level = null

        val stored = net.requester
        val held = stored.filterItemStack!!.item()
        assertEquals(listOf(Items.ANDESITE, Items.GRANITE), held.get(AllDataComponents.FILTER_ITEMS)!!.map { it.item }) // a list filter
        // The stored values are 56 from the scrolling, the policy and partial flag set by the
        // button clicks, and the typed address.
        assertEquals(listOf(56, FilterPolicy.ONE_TYPE, true, "Depot"),
            listOf(stored.amountToRequest, stored.filterPolicy, stored.allowPartialRequests, stored.encodedTargetAddress))
    }

    /**
     * Two refused senders are used. One has the owner's uuid but stands 10 blocks east, out of
     * reach. The other is a stranger one block east, who is refused once the network is locked.
     * Each sends a full packet (granite filter, 9, X, partial, ONE_TYPE). Afterwards the requester
     * still has no filter, an amount of 1 and its first address.
     */
    @Test
    fun `a player out of reach or refused by a locked network changes nothing`() {
        val net = Network(3050)
        val far = player(net.pos.x + 10.5, net.pos.z + 0.5, net.owner.uuid)
        val stranger = player(net.pos.x + 1.5, net.pos.z + 0.5)
        // Locks the network the requester is tuned to, looked up by its frequency id; !! fails the
        // test if that network is not registered.
        Create.LOGISTICS.logisticsNetworks[net.requester.behaviour.freqId]!!.locked = true
        for (p in listOf(far, stranger))
            game.sendToServer(ConfigureFilterRequesterPacket(net.pos, filter(Items.GRANITE), 9, "X", true, FilterPolicy.ONE_TYPE), p)
        assertNull(net.requester.filterItemStack)
        assertEquals(1, net.requester.amountToRequest)
        assertEquals("", net.requester.encodedTargetAddress)
    }

    /**
     * Worked numbers: with 40 andesite and 70 granite in stock, ANY_TYPE without partial requests
     * and 64 asked sends one package of 64 granite only. The player 40 blocks away is past the 32
     * block reach and hears nothing, while the owner nearby gets confirm and stock_link.
     */
    @Test
    fun `a rising edge requests 64 granite once, and the effect reaches players within 32 blocks`() {
        val net = Network(3100)
        val far = player(net.pos.x + 40.5, net.pos.z + 0.5)
        net.configure(64, FilterPolicy.ANY_TYPE, false)
        val heard = level.playedSounds.size
        level.setBlockAndUpdate(net.pos.relative(Direction.SOUTH), Blocks.REDSTONE_BLOCK.defaultBlockState())
        val boxes = net.packager.queuedExitingPackages
        assertEquals(1, boxes.size)
        assertEquals("Depot", PackageItem.getAddress(boxes[0]))
        assertEquals(listOf("granite" to 64), PackageItem.getContents(boxes[0]).map { it.item.toString().substringAfter(':') to it.count })
        assertEquals(listOf("confirm", "stock_link"), net.sounds(heard)) // one near player, none for the far one
        // A second powered block makes a neighbour update while the signal stays on. No second
        // package shows that only a rising edge makes a request.
        level.setBlockAndUpdate(net.pos.relative(Direction.SOUTH, 2), Blocks.REDSTONE_BLOCK.defaultBlockState()) // steady signal, new neighbour
        assertEquals(1, boxes.size)
    }

    /**
     * Traced against 40 andesite and 70 granite. ANY_TYPE for 200 without partial fails, since
     * only 110 exist; with partial, both types are sent in full. ONE_TYPE for 200 fails without
     * partial; with partial it sends the 40 andesite of the first filter entry. An empty filter
     * and a filter item listing nothing both fail. Every failure sends nothing and plays only
     * deny.
     */
    @Test
    fun `policies, partial requests and filters decide what is sent`() {
        val net = Network(3150)
        val both = mapOf("minecraft:andesite" to 40, "minecraft:granite" to 70)
        val failed = emptyMap<String, Int>() to listOf("deny")
        net.configure(200, FilterPolicy.ANY_TYPE, false)
        assertEquals(failed, net.pulse())
        net.configure(200, FilterPolicy.ANY_TYPE, true)
        assertEquals(both to listOf("confirm", "stock_link"), net.pulse())
        net.configure(200, FilterPolicy.ONE_TYPE, false)
        assertEquals(failed, net.pulse())
        net.configure(200, FilterPolicy.ONE_TYPE, true) // 200 andesite ordered, the network holds 40
        assertEquals(mapOf("minecraft:andesite" to 40) to listOf("confirm", "stock_link"), net.pulse())
        net.configure(5, FilterPolicy.ANY_TYPE, true, ItemStack.EMPTY)
        assertEquals(failed, net.pulse())
        net.configure(5, FilterPolicy.ANY_TYPE, true, ItemStack(AllItems.FILTER.get()))
        assertEquals(failed, net.pulse())
    }

    /**
     * The comparator shows the result of the last request. 64 of any type is met by granite and
     * reads 15. After the signal drops, 200 without partial cannot be met, and the next rising
     * edge sets it to 0.
     */
    @Test
    fun `the comparator reads 15 after a sent request and 0 after a failed one`() {
        val net = Network(3200)
        val comparator = { level.getBlockState(net.pos).getAnalogOutputSignal(level, net.pos) }
        net.configure(64, FilterPolicy.ANY_TYPE, false)
        level.setBlockAndUpdate(net.pos.relative(Direction.SOUTH), Blocks.REDSTONE_BLOCK.defaultBlockState())
        assertEquals(15, comparator())
        level.setBlockAndUpdate(net.pos.relative(Direction.SOUTH), Blocks.AIR.defaultBlockState())
        net.configure(200, FilterPolicy.ANY_TYPE, false)
        level.setBlockAndUpdate(net.pos.relative(Direction.SOUTH), Blocks.REDSTONE_BLOCK.defaultBlockState())
        assertEquals(0, comparator())
    }
}

/**
 * Puts the stack in the main hand and runs the server game mode's useItemOn at the centre of the
 * block, against the given face. It returns the InteractionResult, which the menu test checks with
 * consumesAction.
 */
private fun use(player: ServerPlayer, stack: ItemStack, pos: BlockPos, face: Direction) = player.let {
    it.setItemInHand(InteractionHand.MAIN_HAND, stack)
    it.gameMode.useItemOn(it, it.level(), stack, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(pos), face, pos, false))
}

/** A Create list filter holding the given items. */
private fun filter(vararg items: net.minecraft.world.item.Item) = ItemStack(AllItems.FILTER.get()).apply {
    set(AllDataComponents.FILTER_ITEMS, items.map { ItemStack(it) })
}
