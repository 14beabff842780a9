package com.belbezo.createmetalogistics.recipe

import com.belbezo.createmetalogistics.component.ManifestData
import com.belbezo.createmetalogistics.component.ModDataComponents
import com.belbezo.createmetalogistics.component.TicketData
import com.belbezo.createmetalogistics.integration.CreateAdditionalLogisticsRegex
import com.belbezo.createmetalogistics.item.ModItems
import com.belbezo.createmetalogistics.util.clearRequestedItemsFromClipboard
import com.belbezo.createmetalogistics.util.filterHasInNetwork
import com.belbezo.createmetalogistics.util.requestedItemsFromClipboard
import com.simibubi.create.content.logistics.BigItemStack
import com.simibubi.create.content.logistics.box.PackageItem
import com.simibubi.create.content.logistics.filter.FilterItemStack
import io.netty.buffer.ByteBuf
import net.minecraft.core.HolderLookup
import net.minecraft.core.component.DataComponents
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.util.ByIdMap
import net.minecraft.util.StringRepresentable
import net.minecraft.world.item.ItemStack
import java.util.function.IntFunction
import kotlin.jvm.optionals.getOrNull

/**
 * What a custom deployer recipe does to the item on the belt. bothOutputs gives the item that goes
 * back on the belt and the side items that go into the deployer's inventory. The serialized name is
 * the recipe JSON's "transformation".
 */
enum class DeployingWithDataPresetTransformation : StringRepresentable {
    // The entries the stock link's network holds stay; the rest go aside.
    FILTER_HAS_IN_NETWORK {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider) =
            splitEntries(input) { list ->
                val link = input.contextStockLink.getOrNull()?.invoke() ?: return@splitEntries list to emptyList()
                TicketData(list).filterHasInNetwork(link.behaviour)
            }
    },

    // A manifest becomes a ticket for its list, addressed by the sign on the deployer.
    CONVERT_TO_TICKET {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider): Pair<ItemStack, List<ItemStack>> {
            val manifest = input.realInputStack.get(ModDataComponents.MANIFEST) ?: return input.realInputStack to emptyList()
            val address = input.contextSign.getOrNull()?.invoke() ?: ""
            val ticket = ItemStack(ModItems.ticketItem.get())
            ticket.set(ModDataComponents.TICKET, TicketData(manifest.list, address, manifest.originNetworkId, manifest.originNetworkOwnerId))
            return ticket to emptyList()
        }
    },

    // The entries the held filter matches stay; the others go aside.
    FILTER {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider) =
            splitEntries(input) { list ->
                val filter = FilterItemStack.of(input.realItemInHand)
                val level = input.targetDeployer.level!!
                list.partition { filter.test(level, it.stack) }
            }
    },

    // One item of the first entry goes aside.
    TAKE_ONE_ITEM {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider) =
            splitEntries(input) { list -> takeFromFirst(list, 1) }
    },

    // At most one stack of the first entry goes aside.
    TAKE_ONE_ITEM_STACK {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider) =
            splitEntries(input) { list -> takeFromFirst(list, list.firstOrNull()?.stack?.maxStackSize ?: 0) }
    },

    // The whole first entry goes aside.
    TAKE_ONE_ITEM_TYPE {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider) =
            splitEntries(input) { list -> list.drop(1) to list.take(1) }
    },

    // The package's address becomes the name tag's name.
    RENAME_PACKAGE {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider): Pair<ItemStack, List<ItemStack>> {
            val name = input.realItemInHand.get(DataComponents.CUSTOM_NAME) ?: return input.realInputStack to emptyList()
            val renamed = input.realInputStack.copy()
            PackageItem.addAddress(renamed, name.string)
            return renamed to emptyList()
        }
    },

    // The clipboard's unchecked entries become a ticket; the clipboard goes on with them checked.
    TRANSFER_CLIPBOARD_CONTENTS {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider): Pair<ItemStack, List<ItemStack>> {
            val items = requestedItemsFromClipboard(input.realInputStack)
            if (items.isEmpty()) return input.realInputStack to emptyList()
            val clipboard = input.realInputStack.copy()
            clearRequestedItemsFromClipboard(clipboard)
            val ticket = ItemStack(ModItems.ticketItem.get())
            ticket.set(ModDataComponents.TICKET, TicketData(items, input.contextSign.getOrNull()?.invoke() ?: ""))
            return clipboard to listOf(ticket)
        }
    },

    // The ticket's address is rewritten by the patterns next to the deployer.
    EDIT_TICKET_ADDRESS {
        override fun bothOutputs(input: PresetCustomDeployerRecipe.MyRecipeInput, recipe: PresetCustomDeployerRecipe, registries: HolderLookup.Provider): Pair<ItemStack, List<ItemStack>> {
            val ticket = input.realInputStack.get(ModDataComponents.TICKET) ?: return input.realInputStack to emptyList()
            val address = with(CreateAdditionalLogisticsRegex()) { input.targetDeployer.replaceString(ticket.packageAddress) }
            val edited = input.realInputStack.copy()
            edited.set(ModDataComponents.TICKET, ticket.copy(packageAddress = address))
            return edited to emptyList()
        }
    };

    abstract fun bothOutputs(
        input: PresetCustomDeployerRecipe.MyRecipeInput,
        recipe: PresetCustomDeployerRecipe,
        registries: HolderLookup.Provider
    ): Pair<ItemStack, List<ItemStack>>

    override fun getSerializedName(): String = name.lowercase()

    companion object {
        val BY_ID: IntFunction<DeployingWithDataPresetTransformation> =
            ByIdMap.continuous({ it.ordinal }, entries.toTypedArray(), ByIdMap.OutOfBoundsStrategy.ZERO)
        val ID_STREAM_CODEC: StreamCodec<ByteBuf, DeployingWithDataPresetTransformation> =
            ByteBufCodecs.idMapper(BY_ID, DeployingWithDataPresetTransformation::ordinal)

        /**
         * Splits the entries of a ticket or a manifest into (kept, removed); the kept part goes back
         * on the belt, the removed part into the deployer's inventory.
         */
        private fun splitEntries(
            input: PresetCustomDeployerRecipe.MyRecipeInput,
            split: (List<BigItemStack>) -> Pair<List<BigItemStack>, List<BigItemStack>>
        ): Pair<ItemStack, List<ItemStack>> {
            val stack = input.realInputStack
            val kept = when {
                stack.has(ModDataComponents.TICKET) ->
                    bySplitting(input.targetDeployer, stack, ::splitTicket) { split(it.get(ModDataComponents.TICKET)!!.list) }()
                stack.has(ModDataComponents.MANIFEST) ->
                    bySplitting(input.targetDeployer, stack, ::splitManifest) { split(it.get<ManifestData>(ModDataComponents.MANIFEST)!!.list) }()
                else -> stack
            }
            return kept to emptyList()
        }

        private fun takeFromFirst(list: List<BigItemStack>, amount: Int): Pair<List<BigItemStack>, List<BigItemStack>> {
            val first = list.firstOrNull() ?: return list to emptyList()
            val taken = minOf(amount, first.count)
            val rest = if (first.count > taken) listOf(BigItemStack(first.stack, first.count - taken)) else emptyList()
            return rest + list.drop(1) to listOf(BigItemStack(first.stack, taken))
        }
    }
}
