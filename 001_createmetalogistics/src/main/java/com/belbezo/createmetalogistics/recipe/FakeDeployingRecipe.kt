/*
 * Declares deployer-style recipe entries for the Deploying category. Each entry pairs a held
 * ingredient, a target ingredient, a main output, optional side outputs and description text. The
 * companion object owns one DeferredRegister bound to the mod's custom recipe registry. Its
 * properties and init block add suppliers that build the recipe objects lazily, and register(bus)
 * attaches that register to the mod event bus. Ticket and manifest share one helper, so both items
 * get the same four filtering variants.
 */
package com.belbezo.createmetalogistics.recipe

import com.simibubi.create.AllBlocks
import com.simibubi.create.AllItems
import com.simibubi.create.AllTags
import com.belbezo.createmetalogistics.LogisticsMod
import com.belbezo.createmetalogistics.item.ModItems
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.level.ItemLike
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

/* Creates a fake recipe for the Create: Deploying category */
class FakeDeployingRecipe(
    val heldItem: Ingredient,
    val targetItem: Ingredient,
    val mainOutput: Ingredient,
    val sideOutput: List<Ingredient> = emptyList(),
    val description: List<Component> = emptyList()
)
{
    override fun toString(): String {
        return "FakeDeployingRecipe(heldItem=$heldItem, targetItem=$targetItem, mainOutput=$mainOutput, sideOutput=$sideOutput, description=$description)"
    }

    companion object {
        /**
         * Entries are registered under the createmetalogistics namespace. Kotlin runs companion
         * initializers in source order, so every supplier below is added before the body of
         * register(bus) can run.
         */
        private val RECIPES = DeferredRegister.create(LogisticsMod.FAKE_DEPLOYING_RECIPE_REGISTRY, "createmetalogistics")

        /**
         * A held filter on a ticket returns the ticket, and a ticket is listed again as side
         * output. That side output wraps an ItemStack rather than the item itself.
         */
        val TICKET_WITH_FILTER_AND_STOCK_LINK: DeferredHolder<FakeDeployingRecipe, FakeDeployingRecipe> = RECIPES.register("ticket_1") {_ ->
            FakeDeployingRecipe(
                Ingredient.of(AllItems.FILTER),
                Ingredient.of(ModItems.ticketItem),
                Ingredient.of(ModItems.ticketItem),
                listOf(Ingredient.of(ModItems.ticketItem.toStack())),
                listOf(LogisticsMod.translation("jei.deploying.ticket_with_filter_and_stock_link"))
            )
        }

        /**
         * The held ingredient accepts any of these blocks or block items plus every table cloth
         * entry. The map { it } call turns the table cloth collection into a list so it can be
         * concatenated.
         */
        val TICKET_FROM_MANIFEST: DeferredHolder<FakeDeployingRecipe, FakeDeployingRecipe> = RECIPES.register("ticket_from_manifest") { _ ->
            val heldItems = listOf(
                AllBlocks.STOCK_LINK,
                AllBlocks.STOCK_TICKER,
                AllBlocks.REDSTONE_REQUESTER,
                AllBlocks.FACTORY_GAUGE,
                ModItems.stockManifestCompilerBlockItem,
                ModItems.stockManifestReaderBlockItem,
            ).plus(AllBlocks.TABLE_CLOTHS.map { it })

            // Each entry becomes a one-item stack so the whole list forms a single Ingredient. No
            // side output is given, so the default empty list applies.
            FakeDeployingRecipe(
                Ingredient.of(heldItems.map { ItemStack(it) }.stream()),
                Ingredient.of(ModItems.manifestItem),
                Ingredient.of(ModItems.ticketItem),
                description = listOf(LogisticsMod.translation("jei.deploying.ticket_from_manifest"))
            )
        }

        /**
         * This block runs between the property initializers, so its eight filtering entries are
         * added after ticket_from_manifest and before package_rename.
         */
        init {
            filteringRecipes(ModItems.ticketItem, "ticket")
            filteringRecipes(ModItems.manifestItem, "manifest")
        }

        /**
         * Target and output share the packages item tag, so any package is shown renamed in place.
         */
        val PACKAGE_RENAMING: DeferredHolder<FakeDeployingRecipe, FakeDeployingRecipe> = RECIPES.register("package_rename") { _ ->
            FakeDeployingRecipe(
                Ingredient.of(Items.NAME_TAG),
                Ingredient.of(AllTags.AllItemTags.PACKAGES.tag),
                Ingredient.of(AllTags.AllItemTags.PACKAGES.tag),
                description = listOf(LogisticsMod.translation("jei.deploying.name_tag"))
            )
        }

        /**
         * The clipboard is both target and output, with tickets shown as side output.
         */
        val TICKET_CRATE_WITH_CLIPBOARD: DeferredHolder<FakeDeployingRecipe, FakeDeployingRecipe> = RECIPES.register("ticket_crate_on_clipboard") { _ ->
            FakeDeployingRecipe(
                    Ingredient.of(ModItems.ticketCrateBlockItem),
                    Ingredient.of(AllBlocks.CLIPBOARD.asItem()),
                    Ingredient.of(AllBlocks.CLIPBOARD.asItem()),
                    listOf(Ingredient.of(ModItems.ticketItem.asItem())),
                    listOf(LogisticsMod.translation("jei.deploying.ticket_crate_on_clipboard"))
            )
        }

        /**
         * Registers four entries per call, named from itemName; for example, "ticket" yields
         * ticket_with_filters, ticket_andesite_funnel, ticket_brass_funnel and
         * ticket_brass_tunnel. The returned holders are discarded, so these recipes are reachable
         * only through the registry. In each one the item is target, main output and side output
         * at once.
         */
        private fun filteringRecipes(itemLike: ItemLike, itemName: String) {
            // Any of the three filter kinds counts as the held item.
            RECIPES.register("${itemName}_with_filters") { _ ->
                FakeDeployingRecipe(
                    Ingredient.of(AllItems.FILTER, AllItems.ATTRIBUTE_FILTER, AllItems.PACKAGE_FILTER),
                    Ingredient.of(itemLike),
                    Ingredient.of(itemLike),
                    listOf(Ingredient.of(itemLike)),
                    listOf(LogisticsMod.translation("jei.deploying.filters"))
                )
            }
            RECIPES.register("${itemName}_andesite_funnel") { _ ->
                FakeDeployingRecipe(
                    Ingredient.of(AllBlocks.ANDESITE_FUNNEL),
                    Ingredient.of(itemLike),
                    Ingredient.of(itemLike),
                    listOf(Ingredient.of(itemLike)),
                    listOf(LogisticsMod.translation("jei.deploying.andesite_funnel"))
                )
            }
            RECIPES.register("${itemName}_brass_funnel") {_ ->
                FakeDeployingRecipe(
                    Ingredient.of(AllBlocks.BRASS_FUNNEL),
                    Ingredient.of(itemLike),
                    Ingredient.of(itemLike),
                    listOf(Ingredient.of(itemLike)),
                    listOf(LogisticsMod.translation("jei.deploying.brass_funnel"))
                )
            }
            RECIPES.register("${itemName}_brass_tunnel") {_ ->
                FakeDeployingRecipe(
                    Ingredient.of(AllBlocks.BRASS_TUNNEL),
                    Ingredient.of(itemLike),
                    Ingredient.of(itemLike),
                    listOf(Ingredient.of(itemLike)),
                    listOf(LogisticsMod.translation("jei.deploying.brass_tunnel"))
                )
            }
        }

        /**
         * Hands the deferred register to the given mod event bus. Touching RECIPES here first
         * initializes the companion, so every entry above is already queued.
         */
        fun register(bus: IEventBus) {
            RECIPES.register(bus)
        }
    }
}
