/*
 * Loads the JEI and EMI plugins against the recipes the server synced. It checks the categories,
 * catalysts, recipe lists, slot positions and drawn text they produce, and then the creative tab's
 * contents and order. The last test checks the client-side registrations: the ticket decorator,
 * the config screen factory, and a working screen for each of five menus. All text the tests see
 * goes through translated, which fails on any raw language key. Blocks are placed well away from
 * StartTest's blocks at x -3000 and below.
 */
package com.belbezo.createmetalogistics.client

import com.belbezo.createmetalogistics.ModBlocks
import com.belbezo.createmetalogistics.integration.emi.EmiFakeDeployingRecipe
import com.belbezo.createmetalogistics.integration.emi.MyEMIPlugin
import com.belbezo.createmetalogistics.integration.jei.JEIPlugin
import com.belbezo.createmetalogistics.integration.jei.ModRecipeTypes as JeiTypes
import com.belbezo.createmetalogistics.item.ModCreativeModeTabs
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.item.TicketItemDecorator
import com.belbezo.createmetalogistics.recipe.ModRecipeTypes
import com.belbezo.createmetalogistics.recipe.PresetCustomDeployerRecipe
import com.belbezo.createmetalogistics.screen.custom.FilterRequesterScreen
import com.belbezo.createmetalogistics.screen.custom.TicketCrateScreen
import com.simibubi.create.AllBlocks
import dev.emi.emi.api.stack.EmiStack
import dev.emi.emi.api.widget.SlotWidget
import dev.emi.emi.registry.EmiRegistryImpl
import mezz.jei.library.gui.RecipeLayout
import mezz.jei.library.load.PluginLoader
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.client.gui.screens.Screen
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.fml.loading.StandInGame
import net.neoforged.neoforge.client.ItemDecoratorHandler
import net.neoforged.neoforge.client.gui.ConfigurationScreen
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.Optional
import java.util.UUID

/** Issue 10, jobs 2-5: JEI, EMI, the creative tab and the client's registrations (blocks at x 6000..6400). */
class ClientJobsTest {
    /**
     * JUnit creates a test instance per method by default, so these fields are read again for each
     * test from the same running game.
     */
    private val game = StandInGame.get()
    private val level = game.level()
    /**
     * The same list of plugin classes is handed to both the JEI loader and the EMI loader.
     */
    private val plugins = listOf(JEIPlugin::class.java, MyEMIPlugin::class.java)

    /** The custom deploying recipes the server synced to the client. */
    private val synced get() = Minecraft.getInstance().connection!!.recipeManager.getAllRecipesFor(ModRecipeTypes.DEPLOYING_WITH_DATA.get())

    /**
     * Fails on text that still shows a raw key: anything containing "createmetalogistics." or
     * starting with "emi." counts as untranslated. For example
     * "createmetalogistics.jei.deploying.filters" fails while its translation passes. It returns
     * the string, so callers can compare it.
     */
    private fun translated(c: Component) = c.string.also { assertTrue(!it.contains("createmetalogistics.") && !it.startsWith("emi."), "untranslated: $it") }

    @Test
    fun `JEI gets the deploying category with its catalyst and recipes, the item info and extras, and the ghost handlers`() {
        val jei = PluginLoader.load(plugins)
        // The !! fails the test if the plugin registered no category under this type.
        val category = jei.categories[JeiTypes.CUSTOM_DEPLOYING]!!
        translated(category.title)
        // The deployer is the only catalyst, compared by item.
        assertEquals(listOf(AllBlocks.DEPLOYER.get().asItem()), jei.catalysts[JeiTypes.CUSTOM_DEPLOYING]!!.map { it.item })
        // JEI's recipes must equal the synced ones in the same order. The synced count is fixed at
        // 9, so adding or removing a recipe file means changing that number.
        assertEquals(synced.map { it.value() }, jei.recipes[JeiTypes.CUSTOM_DEPLOYING])
        assertEquals(9, synced.size)
        // Extra stacks must come in this order: ticket, then manifest.
        assertEquals(listOf(ModItems.ticketItem.get(), ModItems.manifestItem.get()), jei.extraItemStacks.map { it.item })
        // Info pages exist for exactly these two items, and every line on them must be translated.
        assertEquals(setOf(ModItems.ticketItem.get(), ModItems.manifestItem.get()), jei.ingredientInfo.keys)
        jei.ingredientInfo.values.flatten().forEach { translated(it) }
        assertEquals(setOf(TicketCrateScreen::class.java, FilterRequesterScreen::class.java), jei.ghostHandlers.keys)

        // One page: filters on a ticket or manifest, a side output into the deployer.
        val recipe = synced.first { it.id().path == "filters_on_ingredient" }.value() as PresetCustomDeployerRecipe
        val layout = RecipeLayout.create(category as mezz.jei.api.recipe.category.IRecipeCategory<Any>, recipe)
        // Four slots sit at fixed pixel positions. The two at x 132 are stacked 19 pixels apart
        // (51 to 70).
        assertEquals(listOf(27 to 51, 51 to 5, 132 to 51, 132 to 70), layout.slots.map { it.x to it.y })
        // The first slot offers the ticket and the manifest as alternatives, and the second offers
        // three stacks.
        assertEquals(listOf(ModItems.ticketItem.get(), ModItems.manifestItem.get()), layout.slots[0].stacks.map { it.item })
        assertEquals(3, layout.slots[1].stacks.size)
        val graphics = GuiGraphics()
        layout.draw(category, recipe, graphics)
        // All text drawn on the page, joined with spaces, must be exactly the translated filters
        // description, so any other drawn label fails this.
        assertEquals(translated(Component.translatable("createmetalogistics.jei.deploying.filters")), graphics.drawnText.joinToString(" "))
        // A second side output goes above the result, not onto it.
        assertEquals(twoSideSlots, RecipeLayout.create(category as mezz.jei.api.recipe.category.IRecipeCategory<Any>, withTwoSideOutputs(recipe)).slots.map { it.x to it.y })
    }

    /**
     * JEI and EMI are held to the same five positions. The fifth slot at (132, 32) is 19 pixels
     * above the one at (132, 51).
     */
    private val twoSideSlots = listOf(27 to 51, 51 to 5, 132 to 51, 132 to 70, 132 to 32)

    /** The recipe with its side output twice and a description of two lines. */
    private fun withTwoSideOutputs(r: PresetCustomDeployerRecipe) = PresetCustomDeployerRecipe(r.heldItem, r.targetItem, r.mainOutput,
        r.sideOutputs + r.sideOutputs, Optional.of(listOf("createmetalogistics.jei.deploying.brass_tunnel", "createmetalogistics.jei.deploying.name_tag")),
        r.transformation, r.requiresStockLinkOpt, r.canUseConnectedSignOpt)

    @Test
    fun `EMI gets the two stacks, the deploying category with its workstation and recipes, and the drag-drop handlers`() {
        // EMI's registry is filled from the same plugin list.
        val emi = EmiRegistryImpl.load(plugins)
        // EMI's stack list holds the ticket and then the manifest, in that order.
        assertEquals(listOf(EmiStack.of(ModItems.ticketItem), EmiStack.of(ModItems.manifestItem)), emi.stacks)
        // single() fails if the plugin adds anything other than exactly one category.
        val category = emi.categories.single()
        assertEquals(ResourceLocation.fromNamespaceAndPath("createmetalogistics", "custom_deploying"), category.id)
        translated(category.name)
        assertEquals(listOf(EmiStack.of(AllBlocks.DEPLOYER)), emi.workstations[category])
        // EMI's recipe ids must match the synced ids in the same order.
        assertEquals(synced.map { it.id() }, emi.recipes.map { it.id })
        assertEquals(setOf(TicketCrateScreen::class.java, FilterRequesterScreen::class.java), emi.dragDropHandlers.keys)

        val recipe = emi.recipes.first { it.id.path == "ticket_crate_on_clipboard" } as EmiFakeDeployingRecipe
        // Only the slot widgets are kept, in the order the recipe added them.
        val slots = EmiRegistryImpl.widgets(recipe).filterIsInstance<SlotWidget>()
        // Four slots, each holding exactly one item: clipboard, ticket crate, clipboard, ticket.
        // single() fails on a slot with alternatives.
        assertEquals(listOf(AllBlocks.CLIPBOARD.get().asItem(), ModItems.ticketCrateBlockItem.get(), AllBlocks.CLIPBOARD.get().asItem(), ModItems.ticketItem.get()),
            slots.map { (it.stack.emiStacks.single() as EmiStack).itemStack.item })
        // Every tooltip line of the last slot must be translated.
        slots.last().tooltip.forEach { translated(it) }

        // With two side outputs each slot has its own place, and the description reads top down.
        val filters = emi.recipes.first { it.id.path == "filters_on_ingredient" } as EmiFakeDeployingRecipe
        // The filters recipe is rebuilt with two side outputs so EMI can be checked against the
        // same five positions as JEI.
        val widgets = EmiRegistryImpl.widgets(EmiFakeDeployingRecipe(filters.id, withTwoSideOutputs(filters.recipe as PresetCustomDeployerRecipe)))
        assertEquals(twoSideSlots, widgets.filterIsInstance<SlotWidget>().map { it.bounds.x() to it.bounds.y() })
        // Every widget is rendered into one graphics object, and its text is collected in drawing
        // order.
        val drawn = GuiGraphics().also { g -> widgets.forEach { it.render(g, 0, 0, 0f) } }.drawnText.joinToString(" ")
        // "The first entry" must appear before "The package's". indexOf gives -1 when a phrase is
        // missing, which fails the range check. First at 0 and second at 40 passes, while first at
        // 50 and second at 40 fails.
        assertTrue(drawn.indexOf("The first entry") in 0 until drawn.indexOf("The package's"), drawn)
    }

    @Test
    fun `the creative tab lists the six blocks under the manifest icon`() {
        game
        val tab = ModCreativeModeTabs.MY_TAB.get()
        // The tab's registry key is item_group.
        assertEquals(tab, BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("createmetalogistics", "item_group")))
        translated(tab.displayName)
        assertEquals(ModItems.manifestItem.get(), tab.iconItem.item)
        // displayItems is filled by buildContents, so this call has to come before the check
        // below.
        tab.buildContents(CreativeModeTab.ItemDisplayParameters(false, level.registryAccess()))
        // Order matters: the filter requester comes first, then the other blocks in the order
        // ModBlocks declares them. The exact-list check also means the ticket and manifest items
        // are not in the tab.
        assertEquals(listOf(ModBlocks.filterRequesterBlock, ModBlocks.stockManifestCompilerBlock, ModBlocks.stockManifestReaderBlock,
            ModBlocks.stationChunkLoaderBlock, ModBlocks.compilerExpansionModuleBlock, ModBlocks.ticketCrateBlock).map { it.get().asItem() },
            tab.displayItems.map { it.item })
    }

    @Test
    fun `the client start registers the five screens, the ticket decoration and the config screen, and each screen opens on its menu`() {
        // The ticket stack's decorators must include a TicketItemDecorator.
        assertTrue(ItemDecoratorHandler.of(ItemStack(ModItems.ticketItem.get())).any { it is TicketItemDecorator })
        // get() on the Optional fails if the mod container has no config screen factory.
        val factory = game.container().getCustomExtension(IConfigScreenFactory::class.java).get()
        // An empty anonymous Screen serves as the parent the factory receives.
        assertInstanceOf(ConfigurationScreen::class.java, factory.createScreen(game.container(), object : Screen(Component.empty()) {}))

        // Menu types are collected to prove the five blocks open five distinct menus.
        val opened = mutableSetOf<MenuType<*>>()
        val blocks = listOf(ModBlocks.stockManifestCompilerBlock, ModBlocks.compilerExpansionModuleBlock, ModBlocks.stockManifestReaderBlock,
            ModBlocks.ticketCrateBlock, ModBlocks.filterRequesterBlock)
        blocks.forEachIndexed { i, block ->
            val pos = BlockPos(6000 + 4 * i, 64, 0)
            // A fresh player for each block stands at z + 2.5, two blocks from the block's center
            // along z.
            val player = ServerPlayer(game.server(), level, UUID.randomUUID()).also {
                it.setPos(pos.x + 0.5, pos.y.toDouble(), pos.z + 2.5)
                level.addFreshEntity(it)
            }
            // Clicks the top face of the given position with whatever is in the main hand.
            fun use(on: BlockPos) = player.gameMode.useItemOn(player, level, player.mainHandItem, InteractionHand.MAIN_HAND,
                BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false))
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack(block.get().asItem()))
            // The position is air, which is replaceable, so the held block goes into pos itself
            // rather than above it.
            use(pos)
            assertEquals(block.get(), level.getBlockState(pos).block)
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY)
            // The same click with an empty hand has to open the block's menu.
            use(pos)
            // If no menu opened, the failure names the block's id.
            val menu: AbstractContainerMenu = player.containerMenu ?: error("no menu for ${block.id}")
            @Suppress("UNCHECKED_CAST") val type = menu.type as MenuType<AbstractContainerMenu>
            // A menu of the same type is built with the same container id and the player's
            // opened-menu data, then passed to the registered screen constructor. The block's id
            // path becomes the title.
            val screen = MenuScreens.getConstructor(type).create(type.create(menu.containerId, player.inventory, player.openedMenuData), player.inventory, Component.literal(block.id.path))
            // The screen lays itself out for a 427 by 240 window before rendering.
            screen.init(Minecraft.getInstance(), 427, 240)
            val graphics = GuiGraphics()
            screen.render(graphics, 0, 0, 0f)
            // Something must be drawn from a texture. Each texture in the mod's namespace must
            // exist on the classpath under assets/createmetalogistics/ followed by its path.
            assertTrue(graphics.blitted.isNotEmpty())
            for (texture in graphics.blitted.filter { it.namespace == "createmetalogistics" })
                assertTrue(javaClass.classLoader.getResource("assets/createmetalogistics/${texture.path}") != null, "missing $texture")
            graphics.drawnText.forEach { translated(Component.literal(it)) }
            opened.add(type)
            player.closeContainer()
        }
        // Five distinct types are required: two blocks sharing one menu type would leave the set
        // smaller.
        assertEquals(5, opened.size)
    }
}
