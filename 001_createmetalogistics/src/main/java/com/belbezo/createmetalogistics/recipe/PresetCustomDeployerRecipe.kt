/*
 * Defines a deploying recipe that matches on a held item, a target item and, if flagged, a stock
 * link supplied with the input. Each recipe carries fixed main and side outputs and optional
 * translation keys, and exposes them through the display interface. Matching runs against a
 * two-slot input that also carries the deployer and deferred lookups for a stock link and a
 * connected sign.
 */
package com.belbezo.createmetalogistics.recipe

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlockEntity
import com.belbezo.createmetalogistics.integration.CustomDeployerRecipeCanBeDisplayed
import kotlin.jvm.optionals.getOrNull
import net.minecraft.core.HolderLookup
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.Recipe
import net.minecraft.world.item.crafting.RecipeInput
import net.minecraft.world.item.crafting.RecipeSerializer
import net.minecraft.world.item.crafting.RecipeType
import net.minecraft.world.level.Level
import java.util.Optional

open class PresetCustomDeployerRecipe(
    override val heldItem: Ingredient,
    override val targetItem: Ingredient,
    val mainOutput: List<ItemStack>,
    val sideOutputs: List<List<ItemStack>>,
    val descriptionAsKeys: Optional<List<String>>,
    val transformation: DeployingWithDataPresetTransformation,
    val requiresStockLinkOpt: Optional<Boolean>,
    val canUseConnectedSignOpt: Optional<Boolean>
): Recipe<PresetCustomDeployerRecipe.MyRecipeInput>, CustomDeployerRecipeCanBeDisplayed {
    /**
     * An empty Optional, which the builder emits when the flag was never set, resolves to false,
     * so recipe data without the flag never demands a link.
     */
    val requiresStockLink = requiresStockLinkOpt.getOrNull() ?: false
    val canUseConnectedSign = canUseConnectedSignOpt.getOrNull() ?: false

    override fun canCraftInDimensions(width: Int, height: Int): Boolean {
        return true
    }

    override fun getResultItem(provider: HolderLookup.Provider): ItemStack {
        // With an empty output list this returns ItemStack.EMPTY instead of throwing; when several
        // outputs exist, only the first is reported.
        return mainOutput.firstOrNull() ?: ItemStack.EMPTY
    }

    override fun isSpecial(): Boolean {
        return true
    }

    override fun getType(): RecipeType<*> = ModRecipeTypes.DEPLOYING_WITH_DATA.get()

    override fun getSerializer(): RecipeSerializer<*> = ModRecipeTypes.PRESET_CUSTOM_DEPLOYER_SERIALIZER.get()

    override fun matches(inputs: MyRecipeInput, level: Level): Boolean {
        // a stock link supplier that yields nothing means the required link is missing
        if (requiresStockLink && inputs.contextStockLink.isPresent && inputs.contextStockLink.get().invoke() == null)
            return false
        // targetItem is tested against realInputStack and heldItem against realItemInHand, the
        // same order getItem uses for slots 0 and 1.
        return targetItem.test(inputs.realInputStack) && heldItem.test(inputs.realItemInHand)
    }

    override fun assemble(inputs: MyRecipeInput, provider: HolderLookup.Provider): ItemStack {
        throw NotImplementedError()
    }

    /**
     * Base recipes add no extra side items; subclasses can override this to compute them from the
     * concrete input, apart from the fixed sideOutputs used for display.
     */
    open fun produceSideItems(inputs: MyRecipeInput, provider: HolderLookup.Provider): List<ItemStack> {
        return listOf()
    }

    override val possibleResultItems: List<ItemStack>
        get() = mainOutput

    override val possibleSideOutputs: List<List<ItemStack>>
        get() = sideOutputs

    override val description: List<Component>
        get() = descriptionAsKeys.getOrNull()?.map(Component::translatable) ?: super.description

    /**
     * The link and sign values are suppliers, so they are looked up only when a recipe invokes
     * them, as matches does for the stock link.
     */
    class MyRecipeInput(
        val realInputStack: ItemStack,
        val realItemInHand: ItemStack,
        val targetDeployer: DeployerBlockEntity,
        val contextStockLink: Optional<() -> PackagerLinkBlockEntity?>,
        val contextSign: Optional<() -> String?>
    ): RecipeInput {
        /**
         * Returns the item at the given slot: 0 is the input stack, 1 is the item in hand.
         *
         * @param index The slot index
         */
        override fun getItem(index: Int): ItemStack {
            return when (index) {
                0 -> realInputStack
                1 -> realItemInHand
                else -> throw IndexOutOfBoundsException()
            }
        }

        /**
         * The current size of the input.
         */
        override fun size(): Int {
            return 2
        }
    }
}
