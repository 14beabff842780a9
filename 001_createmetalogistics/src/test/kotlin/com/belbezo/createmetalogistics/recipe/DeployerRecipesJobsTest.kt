/*
 * Checks the mod's preset deployer recipes, filter attributes and display sources against deployer
 * and smart observer block entities in the shared game's level. Before any test, loadRecipes puts
 * the mod's recipe definitions and one competing Create recipe into the level's recipe manager.
 * Each test then places a deployer at its own x, puts an item in that deployer's own player's hand
 * and calls applyToItem on a ticket, manifest, package or clipboard. The list applyToItem returns
 * is what stays on the belt; the deployer player's other inventory slots hold what was set aside.
 * The helpers build tickets and manifests from item and count pairs and read them back the same
 * way, so expected values read as plain lists.
 */
package com.belbezo.createmetalogistics.recipe

import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.datagen.ModCustomDeployingRecipes
import com.belbezo.createmetalogistics.integration.displaysource.TicketAddressDisplaySource
import com.belbezo.createmetalogistics.integration.displaysource.TicketCountItemsDisplaySource
import com.belbezo.createmetalogistics.integration.displaysource.TicketListItemsDisplaySource
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.item.attribute.ForwardingAddressAttribute
import com.belbezo.createmetalogistics.recipe.DeployingWithDataPresetTransformation.TAKE_ONE_ITEM_TYPE
import com.google.gson.JsonParser
import com.simibubi.create.AllBlocks
import com.simibubi.create.AllDataComponents
import com.simibubi.create.AllItems
import com.simibubi.create.api.behaviour.display.DisplaySource
import com.simibubi.create.api.registry.CreateBuiltInRegistries
import com.simibubi.create.content.equipment.clipboard.ClipboardContent
import com.simibubi.create.content.equipment.clipboard.ClipboardEntry
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipeParams
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.box.PackageItem
import com.simibubi.create.content.logistics.filter.FilterItemStack
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute.ItemAttributeEntry
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats
import com.simibubi.create.content.redstone.smartObserver.SmartObserverBlockEntity
import dev.khloeleclair.create.additionallogistics.common.registries.CALBlocks
import io.netty.buffer.Unpooled
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.component.DataComponents
import net.minecraft.nbt.NbtOps
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.Container
import net.minecraft.world.InteractionHand
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.item.crafting.Recipe
import net.minecraft.world.item.crafting.RecipeHolder
import net.minecraft.world.item.crafting.RecipeManager
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.entity.SignBlockEntity
import net.minecraft.world.level.block.entity.SignText
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.fml.loading.StandInGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.util.Optional
import java.util.UUID

/** Issue 9: the custom deployer recipes, the filter attributes and the display sources, in the stand-in game (x 5000..5400). */
class DeployerRecipesJobsTest {
    companion object {
        /**
         * A getter, so the game is fetched on each use rather than once when the companion loads.
         */
        private val game get() = StandInGame.get()
        /**
         * Filled by loadRecipes with every mod definition, so job 1 can compare a decoded recipe
         * against it.
         */
        private val defined = mutableListOf<PresetCustomDeployerRecipe>()

        /** The mod's recipe definitions put into the level's recipes (datagen is another issue), and one Create recipe for the same input. */
        @JvmStatic
        @BeforeAll
        fun loadRecipes() {
            val manager = game.level().recipeManager
            val added = mutableListOf<RecipeHolder<*>>()
            // Every definition is cast to PresetCustomDeployerRecipe, so one of another type would
            // throw here and fail the whole class before any test runs.
            ModCustomDeployingRecipes.buildRecipes { id, recipe, _, _ ->
                defined.add(recipe as PresetCustomDeployerRecipe)
                added.add(RecipeHolder(id, recipe))
            }
            // A Create deployer recipe for the same ticket and brass tunnel pair, giving paper, so
            // that job 2 can show the mod's recipe is the one chosen.
            val create = DeployerApplicationRecipe(ItemApplicationRecipeParams(
                listOf(ingredientOf(ModItems.ticketItem.get()), ingredientOf(AllBlocks.BRASS_TUNNEL.asItem())), listOf(ItemStack(Items.PAPER)), false))
            added.add(RecipeHolder<Recipe<*>>(ResourceLocation.fromNamespaceAndPath("create", "t9_brass_tunnel_on_ticket"), create))
            val ids = added.map { it.id() }.toSet()
            // Recipes with the same ids are filtered out before the new ones are added, so each id
            // appears only once.
            manager.replaceRecipes(manager.recipes.filter { it.id() !in ids } + added)
        }

        private fun ingredientOf(item: Item) = net.minecraft.world.item.crafting.Ingredient.of(item)
    }

    private val level = game.level()
    /**
     * The player that use() places and tunes blocks with; code acting on a deployer uses that
     * deployer's own player instead.
     */
    private val player = ServerPlayer(game.server(), level, UUID.randomUUID())
    private val iron = Items.IRON_INGOT
    private val diamond = Items.DIAMOND

    private fun ticket(vararg entries: Pair<Item, Int>, address: String = "", origin: UUID? = null, owner: UUID? = null) =
        ItemStack(ModItems.ticketItem.get()).apply {
            set(ModDataComponents.TICKET, TicketData(big(*entries), address, Optional.ofNullable(origin), Optional.ofNullable(owner)))
        }

    private fun manifest(vararg entries: Pair<Item, Int>, origin: UUID? = null, owner: UUID? = null) =
        ItemStack(ModItems.manifestItem.get()).apply {
            set(ModDataComponents.MANIFEST, ManifestData(big(*entries), entries.size, Optional.ofNullable(origin), Optional.ofNullable(owner)))
        }

    private fun big(vararg entries: Pair<Item, Int>) = entries.map { BigItemStack(ItemStack(it.first), it.second) }

    /**
     * Reads a ticket's entries when a TICKET component is present, otherwise the MANIFEST's; a
     * stack with neither throws through !!.
     */
    private fun ItemStack.entries() = (get(ModDataComponents.TICKET)?.list ?: get(ModDataComponents.MANIFEST)!!.list).map { it.stack.item to it.count }

    /** A deployer at (x, 64, 0) holding the item. */
    private fun deployer(x: Int, held: ItemStack): DeployerBlockEntity {
        // Every deployer stands at y 64, z 0, so tests give different x values to avoid
        // overwriting each other's blocks.
        val pos = BlockPos(x, 64, 0)
        level.setBlockAndUpdate(pos, AllBlocks.DEPLOYER.defaultState)
        // Inside apply, player resolves to the deployer's own player, not the class's, so the item
        // goes into the deployer's hand.
        return (level.getBlockEntity(pos) as DeployerBlockEntity).apply { player.setItemInHand(InteractionHand.MAIN_HAND, held) }
    }

    /** The deployer's inventory but for the held item (the selected slot). */
    private val DeployerBlockEntity.sideItems
        get() = player.inventory.items.filterIndexed { i, stack -> i != player.inventory.selected && !stack.isEmpty }

    /**
     * Places an oak sign and writes the lines on its front. SignText is immutable, so each
     * setMessage result is kept in text.
     */
    private fun sign(pos: BlockPos, vararg lines: String) {
        level.setBlockAndUpdate(pos, Blocks.OAK_SIGN.defaultBlockState())
        var text = SignText()
        lines.forEachIndexed { i, line -> text = text.setMessage(i, Component.literal(line)) }
        (level.getBlockEntity(pos) as SignBlockEntity).setText(text, true)
    }

    /** The player uses the item on a face of the block at pos (sneaking or not). */
    private fun use(item: ItemStack, pos: BlockPos, face: Direction, sneak: Boolean = false) {
        player.setItemInHand(InteractionHand.MAIN_HAND, item)
        // Sneaking is set on every call, so a later use without sneak also clears it.
        player.setShiftKeyDown(sneak)
        // Calls the item's useOn directly, so the item itself decides whether to place a block or
        // tune the stack.
        item.item.useOn(UseOnContext(player, InteractionHand.MAIN_HAND, BlockHitResult(Vec3.atCenterOf(pos), face, pos, false)))
    }

    /**
     * An attribute filter with the given attribute as its only entry.
     */
    private fun attributeFilter(attribute: ItemAttribute) = ItemStack(AllItems.ATTRIBUTE_FILTER.get()).apply {
        set(AllDataComponents.ATTRIBUTE_FILTER_MATCHED_ATTRIBUTES, listOf(ItemAttributeEntry(attribute, false)))
    }

    /**
     * The recipe's comparable parts as plain values: ingredients become item lists and outputs
     * become item and count pairs. The last part is the connected-sign option, which job 1 drops
     * where the two recipes differ only there.
     */
    private fun fields(r: PresetCustomDeployerRecipe) = listOf(
        r.heldItem.items.map { it.item }, r.targetItem.items.map { it.item }, r.mainOutput.map { it.item to it.count },
        r.sideOutputs.map { side -> side.map { it.item to it.count } }, r.descriptionAsKeys, r.transformation,
        r.requiresStockLinkOpt, r.canUseConnectedSignOpt
    )

    /**
     * A fresh RecipeManager decodes the JSON through the serializer's codec. The missing
     * requiresStockLink stays an empty Optional and reads as false. Apart from the sign flag, the
     * result equals the one definition using TAKE_ONE_ITEM_TYPE; single() fails if there is none
     * or more than one. Encoding and then decoding through the stream codec gives equal fields,
     * and an empty buffer afterwards shows the decoder reads exactly what the encoder wrote.
     */
    @Test
    fun `job 1 - a recipe JSON decodes with the serializer's codec and crosses the stream codec unchanged`() {
        val json = JsonParser.parseString("""{"type": "createmetalogistics:preset_custom_deployer",
            "heldItem": {"item": "create:brass_tunnel"},
            "targetItem": [{"item": "createmetalogistics:ticket"}, {"item": "createmetalogistics:manifest"}],
            "mainOutput": ["createmetalogistics:ticket", "createmetalogistics:manifest"],
            "sideOutputs": [["createmetalogistics:ticket", "createmetalogistics:manifest"]],
            "descriptionAsKeys": ["createmetalogistics.jei.deploying.brass_tunnel"],
            "transformation": "take_one_item_type", "canUseConnectedSign": false}""")
        val id = ResourceLocation.fromNamespaceAndPath("createmetalogistics", "brass_tunnel_on_ticket")
        val manager = RecipeManager(level.registryAccess())
        manager.apply(mapOf(id to json))
        val recipe = manager.byKey(id).get().value() as PresetCustomDeployerRecipe
        assertEquals(ModRecipeTypes.DEPLOYING_WITH_DATA.get(), recipe.type)
        assertEquals(TAKE_ONE_ITEM_TYPE, recipe.transformation)
        assertEquals(Optional.empty<Boolean>(), recipe.requiresStockLinkOpt)
        assertFalse(recipe.requiresStockLink || recipe.canUseConnectedSign)
        // The same recipe as the mod's own definition, but for the sign flag written out as false.
        val own = defined.single { it.transformation == TAKE_ONE_ITEM_TYPE }
        assertEquals(fields(own).dropLast(1), fields(recipe).dropLast(1))

        val buf = RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess())
        val codec = ModRecipeTypes.PRESET_CUSTOM_DEPLOYER_SERIALIZER.get().streamCodec()
        codec.encode(buf, recipe)
        assertEquals(fields(recipe), fields(codec.decode(buf)))
        assertEquals(0, buf.readableBytes())
    }

    /**
     * With a ticket of 64 iron and 3 diamonds, the mod's KeepHeldItemApplicationRecipe is chosen
     * over Create's paper recipe. The belt keeps a ticket of 3 diamonds, a ticket of 64 iron goes
     * aside, and the tunnel stays in hand with a count of 1.
     */
    @Test
    fun `job 2 - a brass tunnel takes the first entry of a ticket aside, over Create's own recipe, and stays in hand`() {
        val deployer = deployer(5000, AllBlocks.BRASS_TUNNEL.asStack())
        val input = ticket(iron to 64, diamond to 3)
        assertTrue(deployer.getRecipe(input)!!.value() is KeepHeldItemApplicationRecipe)
        val belt = deployer.applyToItem(input)
        assertEquals(listOf(listOf(diamond to 3)), belt.map { it.entries() })
        assertEquals(listOf(listOf(iron to 64)), deployer.sideItems.map { it.entries() })
        assertEquals(AllBlocks.BRASS_TUNNEL.asItem(), deployer.player.mainHandItem.item)
        assertEquals(1, deployer.player.mainHandItem.count)
        // Two tickets on the belt: one is processed, the other waits (none is made out of nothing).
        val twice = deployer(5005, AllBlocks.BRASS_TUNNEL.asStack())
        // For a stack of two tickets, one is split as before and the other comes back untouched,
        // so only one ticket goes aside.
        val stacked = twice.applyToItem(input.copyWithCount(2))
        assertEquals(listOf(1 to listOf(diamond to 3), 1 to listOf(iron to 64, diamond to 3)), stacked.map { it.count to it.entries() })
        assertEquals(1, twice.sideItems.single().count)
    }

    /**
     * Worked numbers: a ticket of 64 iron and 3 diamonds leaves 63 iron and the diamonds on the
     * belt, and a ticket of 1 iron is set aside.
     */
    @Test
    fun `take one item - an andesite funnel takes one item of the first entry aside`() {
        val deployer = deployer(5010, AllBlocks.ANDESITE_FUNNEL.asStack())
        assertEquals(listOf(listOf(iron to 63, diamond to 3)), deployer.applyToItem(ticket(iron to 64, diamond to 3)).map { it.entries() })
        assertEquals(listOf(listOf(iron to 1)), deployer.sideItems.map { it.entries() })
    }

    /**
     * A manifest of 100 iron and 3 diamonds sends one stack of 64 aside as a new manifest, leaving
     * 100 minus 64, that is 36 iron, on the belt with the diamonds.
     */
    @Test
    fun `take one item stack - a brass funnel takes one stack of a manifest's first entry aside`() {
        val deployer = deployer(5020, AllBlocks.BRASS_FUNNEL.asStack())
        val belt = deployer.applyToItem(manifest(iron to 100, diamond to 3))
        assertEquals(listOf(listOf(iron to 36, diamond to 3)), belt.map { it.entries() })
        assertEquals(ModItems.manifestItem.get(), deployer.sideItems.single().item)
        assertEquals(listOf(iron to 64), deployer.sideItems.single().entries())
    }

    /**
     * A list filter holding diamond keeps the 3 diamonds on the belt and puts the 64 iron aside.
     */
    @Test
    fun `filter - the entries the held filter matches stay on the belt, the others go aside`() {
        val filter = ItemStack(AllItems.FILTER.get()).apply { set(AllDataComponents.FILTER_ITEMS, listOf(ItemStack(diamond))) }
        val deployer = deployer(5030, filter)
        assertEquals(listOf(listOf(diamond to 3)), deployer.applyToItem(ticket(iron to 64, diamond to 3)).map { it.entries() })
        assertEquals(listOf(listOf(iron to 64)), deployer.sideItems.map { it.entries() })
    }

    /**
     * The barrel holds 64 iron and no diamonds. The first link goes on the packager's east face,
     * and sneak-using the second stack on it tunes that stack. Before the link is hung, the
     * deployer splits the ticket like the plain filter recipe. With the tuned link on the
     * deployer's south face, the split flips: the iron, which the network holds, stays, and the
     * diamonds go aside.
     */
    @Test
    fun `filter has in network - with a stock link on the deployer, what the network holds stays and the rest goes aside`() {
        // The network: a barrel with 64 iron, a packager on it, a stock link on the packager.
        val barrel = BlockPos(5040, 64, 4)
        level.setBlockAndUpdate(barrel, Blocks.BARREL.defaultBlockState())
        (level.getBlockEntity(barrel) as Container).setItem(0, ItemStack(iron, 64))
        use(AllBlocks.PACKAGER.asStack(), barrel, Direction.UP)
        use(AllBlocks.STOCK_LINK.asStack(), barrel.above(), Direction.EAST)
        // A second link tuned to it (sneak-use on the first), then hung on the deployer holding a diamond filter.
        val tuned = AllBlocks.STOCK_LINK.asStack()
        use(tuned, barrel.above().relative(Direction.EAST), Direction.UP, sneak = true)
        val filter = ItemStack(AllItems.FILTER.get()).apply { set(AllDataComponents.FILTER_ITEMS, listOf(ItemStack(diamond))) }
        val deployer = deployer(5040, filter)
        // Without the link, the plain filter recipe: the diamonds stay.
        assertEquals(listOf(listOf(diamond to 3)), deployer.applyToItem(ticket(iron to 64, diamond to 3)).map { it.entries() })
        // Clearing removes what the first application set aside, and the filter goes back in hand,
        // so sideItems below shows only the second result.
        deployer.player.inventory.clearContent()
        deployer.player.setItemInHand(InteractionHand.MAIN_HAND, filter)
        // Placing the tuned link against the deployer's south face puts a link on the barrel's
        // network beside the deployer.
        use(tuned, deployer.blockPos, Direction.SOUTH)
        val belt = deployer.applyToItem(ticket(iron to 64, diamond to 3))
        assertEquals(listOf(listOf(iron to 64)), belt.map { it.entries() })
        assertEquals(listOf(listOf(diamond to 3)), deployer.sideItems.map { it.entries() })
    }

    /**
     * Worked address: the sign lines " Depot ", "" and "A" give "Depot A", so each line is
     * trimmed, the blank one is left out and the rest are joined with a space. The origin network
     * and owner carry over from the manifest to the ticket, and nothing goes aside.
     */
    @Test
    fun `convert to ticket - a stock ticker turns a manifest into a ticket addressed by the sign`() {
        val network = UUID.randomUUID()
        val owner = UUID.randomUUID()
        val deployer = deployer(5050, AllBlocks.STOCK_TICKER.asStack())
        sign(deployer.blockPos.relative(Direction.NORTH), " Depot ", "", "A")
        val belt = deployer.applyToItem(manifest(iron to 64, origin = network, owner = owner)).single()
        assertEquals(TicketData(big(iron to 64), "Depot A", Optional.of(network), Optional.of(owner)), belt.get(ModDataComponents.TICKET))
        assertTrue(deployer.sideItems.isEmpty())
    }

    /**
     * The name tag's custom name Mine replaces the package's address Old. The 5 iron inside are
     * kept, and the tag stays in hand.
     */
    @Test
    fun `rename package - a name tag sets a package's address and is kept`() {
        val nameTag = ItemStack(Items.NAME_TAG).apply { set(DataComponents.CUSTOM_NAME, Component.literal("Mine")) }
        val deployer = deployer(5060, nameTag)
        val box = PackageItem.containing(listOf(ItemStack(iron, 5))).apply { PackageItem.addAddress(this, "Old") }
        val belt = deployer.applyToItem(box).single()
        assertEquals("Mine", PackageItem.getAddress(belt))
        assertEquals(5, PackageItem.getContents(belt).single().count)
        assertEquals(Items.NAME_TAG, deployer.player.mainHandItem.item)
    }

    /**
     * The clipboard lists unchecked iron with 10 shown, checked diamonds with 2 and an unchecked
     * note with no item. Only the iron line goes into the ticket, addressed by the west sign Base,
     * and that line becomes checked. The diamonds were already checked, and the note, having no
     * item, stays unchecked.
     */
    @Test
    fun `transfer clipboard contents - a ticket crate makes a ticket of the unchecked entries and checks them`() {
        val deployer = deployer(5070, ItemStack(ModItems.ticketCrateBlockItem.get()))
        sign(deployer.blockPos.relative(Direction.WEST), "Base")
        val clipboard = AllBlocks.CLIPBOARD.asStack().apply {
            set(AllDataComponents.CLIPBOARD_CONTENT, ClipboardContent(listOf(listOf(
                ClipboardEntry(false, Component.literal("iron")).displayItem(ItemStack(iron), 10),
                ClipboardEntry(true, Component.literal("diamonds")).displayItem(ItemStack(diamond), 2),
                ClipboardEntry(false, Component.literal("a note"))))))
        }
        val belt = deployer.applyToItem(clipboard).single()
        assertEquals(listOf(true, true, false), belt.get(AllDataComponents.CLIPBOARD_CONTENT)!!.pages().single().map { it.checked })
        assertEquals(TicketData(big(iron to 10), "Base"), deployer.sideItems.single().get(ModDataComponents.TICKET))
    }

    /**
     * The first sign line acts as a regular expression and the second as its replacement: Depot
     * (.*) captures A from Depot A, and Store $1 turns it into Store A.
     */
    @Test
    fun `edit ticket address - the package editor rewrites a ticket's address by the sign's pattern`() {
        val deployer = deployer(5080, ItemStack(CALBlocks.PACKAGE_EDITOR))
        sign(deployer.blockPos.relative(Direction.EAST), "Depot (.*)", "Store $1")
        val belt = deployer.applyToItem(ticket(iron to 1, address = "Depot A")).single()
        assertEquals("Store A", belt.get(ModDataComponents.TICKET)!!.packageAddress)
    }

    /**
     * getAllAttributes must offer the three mod attribute types for a ticket. The origin-network
     * filter is encoded and parsed back through ItemStack.CODEC as NBT, the way a world stores it.
     * It still matches a ticket from the same network but not one from another. The address
     * attribute Depot * matches Depot A and not Mine.
     */
    @Test
    fun `job 3 - the attribute filter offers the ticket's attributes and matches origin network and address patterns`() {
        val network = UUID.randomUUID()
        val ticket = ticket(iron to 5, address = "Depot A", origin = network, owner = UUID.randomUUID())
        val offered = ItemAttribute.getAllAttributes(ticket, level)
        val ids = offered.map { CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.getKey(it.type).toString() }
        assertTrue(ids.containsAll(listOf("createmetalogistics:origin_network", "createmetalogistics:network_owner_id",
            "createmetalogistics:forwarding_address")), ids.toString())
        // The filter as the world saves it and loads it again.
        val origin = offered.first { it.translationKey == "origin_network" }
        val saved = ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, attributeFilter(origin)).getOrThrow()
        val byOrigin = FilterItemStack.of(ItemStack.CODEC.parse(NbtOps.INSTANCE, saved).getOrThrow())
        assertTrue(byOrigin.test(level, ticket))
        assertFalse(byOrigin.test(level, ticket(iron to 5, origin = UUID.randomUUID())))
        val byAddress = FilterItemStack.of(attributeFilter(ForwardingAddressAttribute("Depot *")))
        assertTrue(byAddress.test(level, ticket))
        assertFalse(byAddress.test(level, ticket(iron to 5, address = "Mine")))
    }

    /**
     * The barrel south of the north-facing observer holds a Mine ticket of 5 iron, an Other ticket
     * of 7 gold and 9 plain diamonds. With an address filter of Mine, only the first counts. Each
     * display source is picked by class from those registered for the smart observer and asked for
     * text for a 4 by 20 target. The sources show Mine, then 5, then the iron's name followed by
     * 5.
     */
    @Test
    fun `job 4 - display sources on a smart observer show the address, the count and the items of the matching tickets`() {
        val observer = BlockPos(5100, 64, 0)
        val chest = observer.relative(Direction.SOUTH)
        level.setBlockAndUpdate(chest, Blocks.BARREL.defaultBlockState())
        (level.getBlockEntity(chest) as Container).apply {
            setItem(0, ticket(iron to 5, address = "Mine"))
            setItem(1, ticket(Items.GOLD_INGOT to 7, address = "Other"))
            setItem(2, ItemStack(diamond, 9))
        }
        level.setBlockAndUpdate(observer, AllBlocks.SMART_OBSERVER.defaultState.setValue(DirectionalBlock.FACING, Direction.NORTH))
        (level.getBlockEntity(observer) as SmartObserverBlockEntity).filtering.setFilter(attributeFilter(ForwardingAddressAttribute("Mine")))

        val sources = DisplaySource.BY_BLOCK.get(AllBlocks.SMART_OBSERVER.get())
        val context = DisplayLinkContext(level, observer)
        // single fails unless exactly one registered source is of the given class.
        fun show(kind: Class<out DisplaySource>) =
            sources.single { kind.isInstance(it) }.provideText(context, DisplayTargetStats(4, 20)).map { it.string }
        assertEquals(listOf("Mine"), show(TicketAddressDisplaySource::class.java))
        assertEquals(listOf("5"), show(TicketCountItemsDisplaySource::class.java))
        assertEquals(listOf(Component.translatable(iron.descriptionId).string + " 5"), show(TicketListItemsDisplaySource::class.java))
    }
}
