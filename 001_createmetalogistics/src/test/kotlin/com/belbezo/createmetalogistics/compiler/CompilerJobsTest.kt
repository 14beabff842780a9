/*
 * Builds a small logistics network in a running server level and checks the stock manifest
 * compiler against it: compiling on redstone edges, splitting output into expansion modules under
 * a byte budget, linking modules, spending tickets under the acceptance and security policies, the
 * menus, and the manifest tooltip. The helpers build each scene as a player would: a barrel with
 * stock, a packager and a tuned stock link above it, then a compiler placed from a tuned item.
 * Redstone blocks set beside the compiler supply its signal. Each power change ends in settle(),
 * so assertions see the finished manifest. Each test builds at its own x coordinates with a fresh
 * network UUID, so one scene never reaches another.
 */
package com.belbezo.createmetalogistics.compiler

import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.content.compiler.StockManifestCompilerBlockEntity
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.content.compiler.AcceptancePolicy
import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlock
import com.belbezo.createmetalogistics.content.compiler.CompilerExpansionModuleBlockEntity
import com.belbezo.createmetalogistics.content.compiler.SecurityPolicy
import com.belbezo.createmetalogistics.screen.custom.CompilerMenu
import com.belbezo.createmetalogistics.screen.custom.CompilerScreen
import com.belbezo.createmetalogistics.screen.custom.ExpansionModuleMenu
import com.belbezo.createmetalogistics.screen.custom.ExpansionModuleScreen
import com.simibubi.create.AllSoundEvents
import com.simibubi.create.Create
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.box.PackageItem
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.core.Vec3i
import net.minecraft.core.component.DataComponents
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.Item
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.level.Level
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.common.ModConfigSpec
import com.belbezo.createmetalogistics.item.ModItems
import com.simibubi.create.AllBlocks
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBlockItem
import net.minecraft.Util
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.entity.BarrelBlockEntity
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.fml.loading.StandInGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.Duration
import java.util.Optional
import java.util.UUID

class CompilerJobsTest {
    private val game = StandInGame.get()
    private val level = game.level()

    /**
     * Resetting the level's empty-time counter before each server tick keeps the level ticking
     * although no player is connected; n defaults to one tick.
     */
    private fun tick(n: Int = 1) = repeat(n) { level.resetEmptyTime(); game.server().tickServer() }

    /** Waits for the compiler's background work, then runs the server tasks it queued. */
    private fun settle() {
        // Blocks until an empty task submitted to the background executor has run; the tick after
        // it runs work that was handed to the server thread.
        Util.backgroundExecutor().submit {}.get()
        tick()
    }

    private fun player(at: BlockPos, facing: Direction = Direction.NORTH) = ServerPlayer(game.server(), level, UUID.randomUUID()).apply {
        setPos(at.x + 0.5, at.y.toDouble(), at.z + 0.5)
        // Yaw 0 looks south and each quarter turn adds 90 degrees through west, north and east, so
        // the index times 90 gives the yaw: NORTH is index 2, which gives 180.
        setYRot(listOf(Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST).indexOf(facing) * 90f)
    }

    /** The player uses the stack on the face of the block at pos (an air pos: the block goes there). */
    private fun ServerPlayer.use(stack: ItemStack, pos: BlockPos, face: Direction = Direction.UP): InteractionResult {
        setItemInHand(InteractionHand.MAIN_HAND, stack)
        // Going through the player's gameMode takes the same path as a real click, and the hit
        // sits at the centre of pos on the given face.
        return gameMode.useItemOn(this, level, stack, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(pos), face, pos, false))
    }

    /**
     * Assigns the frequency to the stack in place and returns that same stack, so it can be handed
     * straight to use().
     */
    private fun tuned(stack: ItemStack, player: ServerPlayer, network: UUID) =
        stack.also { LogisticallyLinkedBlockItem.assignFrequency(it, player, network) }

    /** A barrel with the stock, a packager on it and a stock link on that, tuned to network; the player owns it. */
    private fun packagerOn(network: UUID, owner: ServerPlayer, at: BlockPos, vararg stock: ItemStack) {
        level.setBlockAndUpdate(at, Blocks.BARREL.defaultBlockState())
        val barrel = level.getBlockEntity(at) as BarrelBlockEntity
        // Stacks go into barrel slots 0, 1, 2 and so on, in argument order.
        stock.forEachIndexed { i, s -> barrel.setItem(i, s) }
        // Using the barrel's top face puts the packager at at.above(); the stock link then goes on
        // the packager's top face, two blocks above the barrel, where tests later look for the
        // packager one block up.
        owner.use(AllBlocks.PACKAGER.asStack(), at)
        owner.use(tuned(AllBlocks.STOCK_LINK.asStack(), owner, network), at.above())
    }

    /** The player places a compiler tuned to network at pos. */
    private fun compilerAt(network: UUID, owner: ServerPlayer, pos: BlockPos): StockManifestCompilerBlockEntity {
        owner.use(tuned(ItemStack(ModItems.stockManifestCompilerBlockItem.get()), owner, network), pos)
        return level.getBlockEntity(pos) as StockManifestCompilerBlockEntity
    }

    /**
     * Callers pass a neighbour of the compiler, so each call adds or removes one redstone source
     * and then settles.
     */
    private fun power(pos: BlockPos, on: Boolean) {
        level.setBlockAndUpdate(pos, if (on) Blocks.REDSTONE_BLOCK.defaultBlockState() else Blocks.AIR.defaultBlockState())
        settle()
    }

    /**
     * Gives null when the stack has no MANIFEST component, for example an empty slot.
     */
    private fun manifestIn(stack: ItemStack): ManifestData? = stack[ModDataComponents.MANIFEST]

    /**
     * Keeps only item and count per entry, so assertions compare order and amounts and ignore any
     * other stack data.
     */
    private fun ManifestData.lines() = list.map { it.stack.item to it.count }

    @Test
    fun `a rising redstone edge compiles the network's stock into a manifest, once per cooldown`() {
        val network = UUID.randomUUID()
        val owner = player(BlockPos(10, 64, 12), Direction.NORTH)
        packagerOn(network, owner, BlockPos(10, 64, 0), ItemStack(Items.GOLD_INGOT, 10), ItemStack(Items.IRON_INGOT, 64))
        // Two packagers on the same network hold three distinct stacks between them: gold 10 and
        // iron 64 in one barrel, diamond 3 in the other.
        packagerOn(network, owner, BlockPos(12, 64, 0), ItemStack(Items.DIAMOND, 3))
        val pos = BlockPos(10, 64, 10)
        val compiler = compilerAt(network, owner, pos)
        // The owner stands at z 12 looking north at a compiler placed at z 10, and the compiler
        // ends up facing south, back toward the owner.
        assertEquals(Direction.SOUTH, level.getBlockState(pos).getValue(DirectionalBlock.FACING))
        val sounds = level.playedSounds.size

        power(pos.relative(Direction.EAST), true)
        val manifest = manifestIn(compiler.inventory.getStackInSlot(0))!!
        // The expected list runs from the largest count down (iron 64, gold 10, diamond 3), not in
        // the order the barrels were stocked.
        assertEquals(listOf(Items.IRON_INGOT to 64, Items.GOLD_INGOT to 10, Items.DIAMOND to 3), manifest.lines())
        assertEquals(3, manifest.sourceSize)
        assertEquals(Optional.of(network), manifest.originNetworkId)
        assertEquals(Optional.of(owner.uuid), manifest.originNetworkOwnerId)
        // Only sounds played after the snapshot taken before powering are searched.
        assertTrue(level.playedSounds.drop(sounds).any { it.sound == SoundEvents.VILLAGER_WORK_LIBRARIAN })

        // Emptying slot 0 means any manifest found there later can only come from a new compile.
        compiler.inventory.extractItem(0, 1, false)
        tick(81) // the cooldown is over
        // With both the east and west blocks in place, removing the east one leaves the signal on
        // and makes no edge; removing the west one then gives the falling edge, which must not
        // compile.
        power(pos.relative(Direction.WEST), true) // a second source: the signal stays on
        power(pos.relative(Direction.EAST), false)
        power(pos.relative(Direction.WEST), false) // the falling edge
        assertTrue(compiler.inventory.getStackInSlot(0).isEmpty)
        power(pos.relative(Direction.EAST), true)
        assertEquals(3, manifestIn(compiler.inventory.getStackInSlot(0))!!.list.size)
        compiler.inventory.extractItem(0, 1, false)
        power(pos.relative(Direction.EAST), false)
        // This edge comes only a few settle ticks after the last compile, so it falls inside the
        // cooldown and slot 0 must stay empty.
        power(pos.relative(Direction.EAST), true) // a rising edge inside the cooldown
        assertTrue(compiler.inventory.getStackInSlot(0).isEmpty)
        power(pos.relative(Direction.EAST), false)
        // These 80 ticks, added to the ticks run by the power calls since the last compile, carry
        // the next rising edge past the cooldown.
        tick(80)
        power(pos.relative(Direction.EAST), true)
        assertEquals(3, manifestIn(compiler.inventory.getStackInSlot(0))!!.list.size)
    }

    /**
     * Finds the named value in the first config spec of the mod's container, sets it and reloads
     * the configs so the compiler reads the new value; the cast assumes the entry holds an Int.
     */
    private fun setConfig(name: String, value: Int) {
        @Suppress("UNCHECKED_CAST")
        (game.container().configs.first().spec.values[name] as ModConfigSpec.ConfigValue<Int>).set(value)
        game.reloadConfigs()
    }

    private fun moduleAt(pos: BlockPos) = level.getBlockEntity(pos) as CompilerExpansionModuleBlockEntity

    private fun moduleState(pos: BlockPos) = level.getBlockState(pos).getValue(CompilerExpansionModuleBlock.POWERED)

    /**
     * Reads the translation key of the newest action-bar message; the cast needs that message to
     * be a MutableComponent.
     */
    private fun lastActionBar(p: ServerPlayer) = (p.actionBarMessages.last() as MutableComponent).key

    /** Sneak-use: with an item in hand the block under the cursor is skipped (a plain use opens its menu). */
    private fun ServerPlayer.sneakUse(stack: ItemStack, pos: BlockPos) {
        isShiftKeyDown = true
        use(stack, pos)
        // Shift is released after the use, so later plain uses by the same player reach the block
        // under the cursor again.
        isShiftKeyDown = false
    }

    /** A module item linked by sneak-use on the compiler at target, then placed at pos. */
    private fun ServerPlayer.placeModule(target: BlockPos, pos: BlockPos) {
        // The same stack is linked by the sneak-use and then placed, so the module it places
        // carries that link.
        val item = ItemStack(ModItems.expansionModuleBlockItem.get(), 2)
        sneakUse(item, target)
        use(item, pos)
    }

    @Test
    fun `with a small byte budget the compiler's manifest takes the first entries and its module the rest`() {
        val network = UUID.randomUUID()
        val owner = player(BlockPos(30, 64, 12))
        packagerOn(network, owner, BlockPos(30, 64, 0), ItemStack(Items.IRON_INGOT, 64), ItemStack(Items.GOLD_INGOT, 10), ItemStack(Items.DIAMOND, 3))
        val pos = BlockPos(30, 64, 10)
        val compiler = compilerAt(network, owner, pos)
        val lonePos = BlockPos(34, 64, 10)
        // A module placed from an unlinked item stays OFF and is attached to no compiler.
        owner.use(ItemStack(ModItems.expansionModuleBlockItem.get()), lonePos)
        assertEquals(CompilerExpansionModuleBlock.PoweredState.OFF, moduleState(lonePos))
        val modulePos = BlockPos(32, 64, 10)
        owner.placeModule(pos, modulePos)
        assertEquals(CompilerExpansionModuleBlock.PoweredState.ON, moduleState(modulePos))
        assertEquals(listOf(modulePos), compiler.connectedModules)

        setConfig("manifestMaxBytes", 400) // an entry is about 190 bytes: two fit
        // The finally block restores the byte budget even when powering throws, because later
        // tests read the same config.
        try {
            power(pos.relative(Direction.WEST), true)
        } finally {
            setConfig("manifestMaxBytes", 256 * 6250)
        }
        val first = manifestIn(compiler.inventory.getStackInSlot(0))!!
        val rest = manifestIn(moduleAt(modulePos).getInventory().getStackInSlot(0))!!
        assertEquals(listOf(Items.IRON_INGOT to 64, Items.GOLD_INGOT to 10), first.lines())
        // Source ranges count from a start that is included to an end that is not: the compiler
        // holds entries 0 and 1 of 3, and the module holds entry 2.
        assertEquals(Triple(0, 2, 3), Triple(first.sourceRangeStart.get(), first.sourceRangeEnd.get(), first.sourceSize))
        assertEquals(listOf(Items.DIAMOND to 3), rest.lines())
        assertEquals(Triple(2, 3, 3), Triple(rest.sourceRangeStart.get(), rest.sourceRangeEnd.get(), rest.sourceSize))
        // FULL shows the module once its slot holds a manifest; taking that manifest out of a
        // detached module later gives OFF.
        assertEquals(CompilerExpansionModuleBlock.PoweredState.FULL, moduleState(modulePos))

        // Breaking the compiler: the module is detached, the compiler's manifest dropped.
        val entities = level.allEntities.size
        owner.gameMode.destroyBlock(pos)
        // After the compiler is broken, the module's relative target is reset to zero and it finds
        // no compiler block entity.
        assertEquals(Vec3i.ZERO, moduleAt(modulePos).targetRelativePos)
        assertEquals(null, moduleAt(modulePos).findCompilerBlockEntity())
        val dropped = level.allEntities.drop(entities).filterIsInstance<ItemEntity>().map { it.item }
        assertTrue(dropped.any { manifestIn(it) == first })
        moduleAt(modulePos).getInventory().extractItem(0, 1, false)
        assertEquals(CompilerExpansionModuleBlock.PoweredState.OFF, moduleState(modulePos))

        // An entry too big for any manifest is left out; the entries after it are taken once.
        val net2 = UUID.randomUUID()
        // A 300-character custom name makes this one entry larger than the 400-byte budget on its
        // own.
        val named = ItemStack(Items.DIAMOND, 10).apply { set(DataComponents.CUSTOM_NAME, Component.literal("x".repeat(300))) }
        packagerOn(net2, owner, BlockPos(40, 64, 0), ItemStack(Items.IRON_INGOT, 64), named, ItemStack(Items.GOLD_INGOT, 3))
        val compiler2 = compilerAt(net2, owner, BlockPos(40, 64, 10))
        val module2 = BlockPos(42, 64, 10)
        owner.placeModule(BlockPos(40, 64, 10), module2)
        setConfig("manifestMaxBytes", 400)
        try {
            power(BlockPos(39, 64, 10), true)
        } finally {
            setConfig("manifestMaxBytes", 256 * 6250)
        }
        val whole = manifestIn(compiler2.inventory.getStackInSlot(0))!!
        // The oversized entry goes into neither slice: the compiler's range still reads 0 to 3
        // with only two lines, and the module receives an empty manifest.
        assertEquals(listOf(Items.IRON_INGOT to 64, Items.GOLD_INGOT to 3), whole.lines())
        assertEquals(0 to 3, whole.sourceRangeStart.get() to whole.sourceRangeEnd.get())
        assertEquals(emptyList<Any>(), manifestIn(moduleAt(module2).getInventory().getStackInSlot(0))!!.lines())
    }

    @Test
    fun `the module item links on a compiler or a linked module and attaches only within range in the same dimension`() {
        val network = UUID.randomUUID()
        val p = player(BlockPos(50, 64, 12))
        val pos = BlockPos(50, 64, 10)
        val compiler = compilerAt(network, p, pos)
        val item = ItemStack(ModItems.expansionModuleBlockItem.get(), 8)
        p.sneakUse(item, pos)
        assertEquals("message.createmetalogistics.expansion_module.use_link", lastActionBar(p))
        // The sneak-use stores the compiler's position in the item's CONNECTED component.
        assertEquals(pos, item[ModDataComponents.CONNECTED.get()]!!.blockPos)

        val near = BlockPos(80, 64, 10) // 30 blocks: the limit
        p.use(item, near)
        assertEquals("message.createmetalogistics.expansion_module.place_link_success", lastActionBar(p))
        assertEquals(compiler, moduleAt(near).findCompilerBlockEntity())
        assertEquals(listOf(near), compiler.connectedModules)

        // One block beyond the 30-block limit: placement still puts the module there but leaves it
        // unlinked, and the compiler keeps one module.
        val far = BlockPos(81, 64, 10)
        p.use(item, far)
        assertEquals("message.createmetalogistics.expansion_module.place_link_failed_distance", lastActionBar(p))
        assertEquals(null, moduleAt(far).findCompilerBlockEntity())
        assertEquals(1, compiler.connectedModules.size)

        // Sneak-use in the air clears the link; use on a linked module links to its compiler.
        p.isShiftKeyDown = true
        // useItem, not useItemOn, is a use with no block targeted; with shift held it clears the
        // item's link.
        p.gameMode.useItem(p, level, item, InteractionHand.MAIN_HAND)
        p.isShiftKeyDown = false
        assertEquals(null, item[ModDataComponents.CONNECTED.get()])
        assertEquals("message.createmetalogistics.block.clear", lastActionBar(p))
        // Sneak-using on a linked module links the item to that module's compiler, so CONNECTED
        // again holds the compiler's position.
        p.sneakUse(item, near)
        assertEquals("message.createmetalogistics.expansion_module.use_link_indirect", lastActionBar(p))
        assertEquals(pos, item[ModDataComponents.CONNECTED.get()]!!.blockPos)

        // Fetches the nether level, or creates it if the server has none yet.
        val nether = game.server().getLevel(Level.NETHER) ?: game.server().createLevel(Level.NETHER)
        val traveller = ServerPlayer(game.server(), nether, UUID.randomUUID()).apply { setPos(50.5, 64.0, 12.5) }
        traveller.setItemInHand(InteractionHand.MAIN_HAND, item)
        // The same coordinates as the linked module, but in the nether: the placement fails on
        // dimension, the item's link is cleared and the compiler gains no module.
        traveller.gameMode.useItemOn(traveller, nether, item, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(near), Direction.UP, near, false))
        assertEquals("message.createmetalogistics.expansion_module.place_link_failed_wrong_dimension", lastActionBar(traveller))
        assertEquals(null, item[ModDataComponents.CONNECTED.get()])
        assertEquals(1, compiler.connectedModules.size)
    }

    /**
     * Builds a ticket whose TICKET component asks for count iron ingots to be sent to address,
     * with network and owner as its origin.
     */
    private fun ticket(network: UUID, owner: ServerPlayer, count: Int, address: String = "A") =
        ItemStack(ModItems.ticketItem.get()).apply {
            set(ModDataComponents.TICKET.get(), TicketData(listOf(BigItemStack(ItemStack(Items.IRON_INGOT), count)), address, Optional.of(network), Optional.of(owner.uuid)))
        }

    /**
     * Turns each package waiting to leave the packager into its address and the total count of its
     * contents.
     */
    private fun packageLines(packager: PackagerBlockEntity) = packager.queuedExitingPackages.map { box ->
        PackageItem.getAddress(box) to PackageItem.getContents(box).sumOf { it.count }
    }

    @Test
    fun `tickets put into a compiler or its module request their items by the acceptance and security policies`() {
        val network = UUID.randomUUID()
        val owner = player(BlockPos(100, 64, 12))
        val barrelPos = BlockPos(100, 64, 0)
        packagerOn(network, owner, barrelPos, ItemStack(Items.IRON_INGOT, 64))
        val barrel = level.getBlockEntity(barrelPos) as BarrelBlockEntity
        val packager = level.getBlockEntity(barrelPos.above()) as PackagerBlockEntity
        val pos = BlockPos(100, 64, 10)
        val compiler = compilerAt(network, owner, pos)
        // The compiler's item handler as seen from above; slot 1 is the ticket slot these tests
        // use.
        val input = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP)!!
        // Refills the barrel to 64 iron and clears the package queue, so each scenario starts with
        // the same stock and nothing queued.
        fun restock() { barrel.setItem(0, ItemStack(Items.IRON_INGOT, 64)); packager.queuedExitingPackages.clear() }

        // Under the default policies a ticket for 5 is taken whole and packed as one package to
        // address A.
        assertTrue(input.insertItem(1, ticket(network, owner, 5), false).isEmpty)
        assertEquals(listOf("A" to 5), packageLines(packager))

        restock()
        compiler.acceptancePolicy = AcceptancePolicy.REQUIRE_ALL
        val big = ticket(network, owner, 100).copyWithCount(2)
        // REQUIRE_ALL asks for 100 when only 64 are stocked, so both tickets come back and nothing
        // is packed.
        assertEquals(2, input.insertItem(1, big, false).count)
        assertEquals(emptyList<Any>(), packageLines(packager))

        // Of two tickets one is used: its remainder stays in the slot, the other comes back.
        compiler.acceptancePolicy = AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_PART
        // ACCEPT_PARTIAL_CONSUME_PART takes one of the two tickets and packs all 64 iron; the
        // ticket left in slot 1 asks for the remaining 100 - 64 = 36.
        assertEquals(1, input.insertItem(1, big, false).count)
        assertEquals(64, packageLines(packager).sumOf { it.second })
        assertEquals(1, compiler.inventory.getStackInSlot(1).count)
        val left = compiler.inventory.getStackInSlot(1)[ModDataComponents.TICKET.get()]!!
        assertEquals(listOf(Items.IRON_INGOT to 36), left.list.map { it.stack.item to it.count })
        // Clearing the ticket slot lets the next scenario insert into an empty slot.
        compiler.inventory.extractItem(1, 1, false)

        // Security: a ticket from another network is refused by SAME_ORIGIN (the default), passed by ANY.
        restock()
        compiler.acceptancePolicy = AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_ALL
        val sounds = level.playedSounds.size
        // A ticket from a fresh network UUID does not match the compiler's origin: nothing is
        // packed and the deny sound plays.
        input.insertItem(1, ticket(UUID.randomUUID(), owner, 5), false)
        assertEquals(emptyList<Any>(), packageLines(packager))
        assertTrue(level.playedSounds.drop(sounds).any { it.sound == AllSoundEvents.DENY.mainEvent })
        compiler.securityPolicy = SecurityPolicy.ANY
        input.insertItem(1, ticket(UUID.randomUUID(), owner, 5), false)
        assertEquals(listOf("A" to 5), packageLines(packager))

        // A module passes its tickets to its compiler.
        restock()
        val modulePos = BlockPos(102, 64, 10)
        owner.placeModule(pos, modulePos)
        val moduleInput = level.getCapability(Capabilities.ItemHandler.BLOCK, modulePos, Direction.UP)!!
        // The module's own input accepts the ticket, and the compiler's packager packs it to
        // address B.
        assertTrue(moduleInput.insertItem(1, ticket(network, owner, 7, "B"), false).isEmpty)
        assertEquals(listOf("B" to 7), packageLines(packager))

        // In a module too, one of two partial tickets is used and its remainder kept; a second
        // partial ticket is handed back while that remainder sits in the slot.
        restock()
        compiler.acceptancePolicy = AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_PART
        // Of two tickets for 100, one is used and its remainder for 36 is kept in the module's
        // slot 1.
        assertEquals(1, moduleInput.insertItem(1, ticket(network, owner, 100, "B").copyWithCount(2), false).count)
        val moduleSlot = { moduleAt(modulePos).getInventory().getStackInSlot(1) }
        assertEquals(1, moduleSlot().count)
        restock()
        // After a restock, a second partial ticket is handed back while the remainder still fills
        // the slot: nothing is packed and the slot still holds the B ticket for 36.
        assertEquals(1, moduleInput.insertItem(1, ticket(network, owner, 100, "C"), false).count)
        assertEquals(emptyList<Any>(), packageLines(packager))
        assertEquals("B" to 36, moduleSlot()[ModDataComponents.TICKET.get()]!!.let { it.packageAddress to it.list.single().count })
    }

    @Test
    fun `menus carry the compiler's settings and its screen edits them for the network's owner only`() {
        val network = UUID.randomUUID()
        val owner = player(BlockPos(130, 64, 12))
        val stranger = player(BlockPos(131, 64, 12))
        val pos = BlockPos(130, 64, 10)
        val compiler = compilerAt(network, owner, pos)
        val modulePos = BlockPos(132, 64, 10)
        owner.placeModule(pos, modulePos)

        owner.use(ItemStack(ModItems.stockManifestCompilerBlockItem.get()), pos) // a linked item: no menu
        assertEquals(null, owner.containerMenu)
        // Locking the network keeps the stranger's empty-hand use from opening a menu; unlocking
        // it restores normal use for the rest of the test.
        Create.LOGISTICS.logisticsNetworks[network]!!.locked = true
        stranger.use(ItemStack.EMPTY, pos)
        assertEquals(null, stranger.containerMenu)
        Create.LOGISTICS.logisticsNetworks[network]!!.locked = false

        owner.use(ItemStack.EMPTY, pos)
        val served = owner.containerMenu as CompilerMenu
        // A shift-clicked manifest fits no slot of the compiler: the click returns and nothing moves.
        owner.inventory.setItem(0, ItemStack(ModItems.manifestItem))
        // The preemptive timeout fails the test if the quick-move does not return within five
        // seconds, so the run cannot hang there.
        assertTimeoutPreemptively(Duration.ofSeconds(5)) { served.clicked(27, 0, ClickType.QUICK_MOVE, owner) }
        assertEquals(1, owner.inventory.getItem(0).count)
        assertTrue(compiler.inventory.getStackInSlot(0).isEmpty)
        // Rebuilds the menu on the client side from the data recorded when the owner opened it, so
        // its fields show what that data carries.
        val menu = CompilerMenu(served.containerId, owner.inventory, owner.openedMenuData)
        assertEquals(Triple(SecurityPolicy.SAME_ORIGIN, AcceptancePolicy.ACCEPT_PARTIAL_CONSUME_ALL, 1),
            Triple(menu.initialMode, menu.initialAcceptanceMode, menu.connectedCount))

        fun clickButtons(clicker: ServerPlayer) {
            // Makes clicker the client's player, so the screen's button clicks are made as that
            // player.
            game.setClientPlayer(clicker)
            val screen = CompilerScreen(menu, clicker.inventory, compiler.displayName)
            Minecraft.getInstance().setScreen(screen)
            // The screen is set and rendered before the two clicks, which land at fixed offsets
            // from its top-left corner.
            screen.render(GuiGraphics(), 0, 0, 0f)
            screen.mouseClicked(screen.guiLeft + 10.0, screen.guiTop + 50.0, 0)
            screen.mouseClicked(screen.guiLeft + 92.0, screen.guiTop + 50.0, 0)
        }
        clickButtons(stranger)
        // The stranger's clicks leave the policy unchanged and bring an access-denied chat
        // message.
        assertEquals(SecurityPolicy.SAME_ORIGIN, compiler.securityPolicy)
        assertEquals("message.createmetalogistics.stock_manifest_compiler.access_denied", (stranger.chatMessages.last() as MutableComponent).key)
        clickButtons(owner)
        // The owner's clicks change both policies: security from SAME_ORIGIN to
        // SAME_OWNER_SAME_ORIGIN, acceptance from ACCEPT_PARTIAL_CONSUME_ALL to REQUIRE_ALL.
        assertEquals(SecurityPolicy.SAME_OWNER_SAME_ORIGIN, compiler.securityPolicy)
        assertEquals(AcceptancePolicy.REQUIRE_ALL, compiler.acceptancePolicy)

        // The module's menu shows its index among the compiler's modules, or that it is not linked.
        fun moduleText(at: BlockPos): String {
            // An empty-hand use opens the module's menu on the server; the client-side menu and
            // screen are then built from its recorded data.
            owner.use(ItemStack.EMPTY, at)
            val m = ExpansionModuleMenu(owner.containerMenu!!.containerId, owner.inventory, owner.openedMenuData)
            return ExpansionModuleScreen(m, owner.inventory, Component.empty()).text.string
        }
        // The module's index among the compiler's modules is shown counting from 1.
        assertEquals("Module 1 of its compiler", moduleText(modulePos))
        val lone = BlockPos(134, 64, 10)
        owner.use(ItemStack(ModItems.expansionModuleBlockItem.get()), lone)
        assertEquals("Not linked to a compiler", moduleText(lone))
    }

    @Test
    fun `a manifest's tooltip shows its counts and slice, ids with Alt and up to ten entries with Shift`() {
        val network = UUID.randomUUID()
        val owner = UUID.randomUUID()
        // Twelve iron entries with counts 1 to 12, in a manifest whose source has 20 entries and
        // whose slice runs from 4 to 16.
        val entries = (1..12).map { BigItemStack(ItemStack(Items.IRON_INGOT), it) }
        val manifest = ItemStack(ModItems.manifestItem.get()).apply {
            set(ModDataComponents.MANIFEST.get(), ManifestData(entries, 20, Optional.of(network), Optional.of(owner), Optional.of(4), Optional.of(16)))
        }
        fun tooltip(shift: Boolean, alt: Boolean) = mutableListOf<Component>().also {
            manifest.item.appendHoverText(manifest, Item.TooltipContext.of(level), it, TooltipFlag.Default(false, false, shift, false, alt))
        }.map { it.string }
        val iron = ItemStack(Items.IRON_INGOT).hoverName.string
        val plain = tooltip(shift = false, alt = false)
        // The slice is shown counting from 1 and ending at its exclusive end, 4 to 16 giving
        // entries 5 to 16; without Shift only the first entry is listed, followed by "...".
        assertEquals(listOf("12 entries of 20 (entries 5 to 16)", "  $iron x1", "  ..."), plain)
        val full = tooltip(shift = true, alt = true)
        assertTrue(full[1].contains(network.toString()) && full[2].contains(owner.toString()), full.toString())
        // With Alt and Shift: header, network and owner id lines, ten entries with counts up to
        // x10, then "..." for the two entries not shown, 14 lines in all.
        assertEquals(14, full.size)
        assertEquals("  $iron x10", full[12])
        assertEquals("  ...", full[13])

        manifest.set(ModDataComponents.MANIFEST.get(), ManifestData(entries.take(2), 2, Optional.of(network), Optional.empty(), Optional.of(0), Optional.of(2)))
        // A slice from 0 to 2 of a 2-entry source covers the whole source, so the header has no
        // range, and both entries are listed without "...".
        assertEquals(listOf("2 entries of 2", "  $iron x1", "  $iron x2"), tooltip(shift = true, alt = false))
    }
}
