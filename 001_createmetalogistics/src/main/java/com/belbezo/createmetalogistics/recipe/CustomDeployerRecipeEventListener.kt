/*
 * Adds this mod's own deployer recipes to Create's deployer recipe search. When the search event
 * fires, it builds an input from the deployer's target item, its held item and lazy lookups for an
 * adjacent packager link and sign text. It collects the matching recipes of its own type and adds
 * each one as a Create item application recipe. The real result is computed only when that wrapper
 * produces its next result.
 */
package com.belbezo.createmetalogistics.recipe

import com.simibubi.create.AllBlockEntityTypes
import com.simibubi.create.AllRecipeTypes
import com.simibubi.create.content.kinetics.deployer.DeployerRecipeSearchEvent
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlock
import com.simibubi.create.content.logistics.packagerLink.PackagerLinkBlockEntity
import com.belbezo.createmetalogistics.LogisticsMod
import java.util.Optional
import net.createmod.catnip.data.Iterate
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.RecipeHolder
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.SignBlockEntity
import net.minecraft.world.level.block.entity.SignText
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber

@EventBusSubscriber
object CustomDeployerRecipeEventListener {
    @SubscribeEvent
    fun onSearchEvent(event: DeployerRecipeSearchEvent) {
        // The deployer applies a recipe to one item of the stack it looks at.
        val itemTarget = event.inventory.getItem(0).copyWithCount(1)
        val heldItem = event.inventory.getItem(1)
        val deployer = event.blockEntity
        // Without a level there is no recipe manager, so the event is left unchanged.
        val level = deployer.getLevel() ?: return
        val recipeManager = level.getRecipeManager()
        val input = PresetCustomDeployerRecipe.MyRecipeInput(
            itemTarget,
            heldItem,
            event.blockEntity,
            Optional.of<() -> PackagerLinkBlockEntity?>({ connectedStockLink(deployer) }), Optional.of<() -> String?>(
                { this.connectedSign(deployer) })
        )
        val possibleRecipes = recipeManager.getRecipesFor(
            ModRecipeTypes.DEPLOYING_WITH_DATA.get(),
            input, level
        )
        for (recipe in possibleRecipes) {
            // Base priority is 55, plus 5 if the recipe needs a stock link and 5 if it can use a
            // connected sign. For example, a recipe with both gets 65 and one with neither gets
            // 55.
            val priority = 55 + (if (recipe.value().requiresStockLink) 5 else 0) + (if (recipe.value()
                    .canUseConnectedSign
            ) 5 else 0)
            event.addOutput(itemTarget, heldItem, priority) {
                try {
                    val (craft, sideOutputs) = recipe.value().transformation.bothOutputs(
                        input,
                        recipe.value(), level.registryAccess()
                    )
                    // Side outputs go into the deployer's fake player inventory; only `craft`
                    // becomes the deployer's result.
                    for (item in sideOutputs) deployer.player.inventory.add(item)
                    return@addOutput craft
                } catch (e: Exception) {
                    LogisticsMod.LOGGER.warn(e.toString())
                    // On any exception the warning is logged and the single-count copy of the
                    // target is returned.
                    return@addOutput itemTarget
                }
            }
        }
    }

    /**
     * Wraps one result supplier as a Create deploying recipe. Its ingredients are built from the
     * exact target and held stacks, and the `KeepHeldItemApplicationRecipe` factory keeps the held
     * item. Every wrapper shares the same id.
     */
    fun DeployerRecipeSearchEvent.addOutput(
        itemTarget: ItemStack,
        heldItem: ItemStack,
        priority: Int,
        craftAndPerformInWorldAction: () -> ItemStack
    ) {
        val id = ResourceLocation.fromNamespaceAndPath("createmetalogistics", "custom_data")

        val builder = ItemApplicationRecipe.Builder(
            { params -> KeepHeldItemApplicationRecipe(params, AllRecipeTypes.DEPLOYING) },
            id
        )
        // The barrier output is only a placeholder; the real result comes from the enforced supplier
        val wrapper = builder.require(Ingredient.of(itemTarget))
            .require(Ingredient.of(heldItem))
            .output(Items.BARRIER)
            .build()

        // `enforceNextResult` makes the wrapper return the supplier's stack, so the in-world
        // action runs only when Create takes that result.
        wrapper.enforceNextResult { craftAndPerformInWorldAction() }

        val holder = RecipeHolder<ItemApplicationRecipe>(id, wrapper)

        this.addRecipe({ Optional.of(holder) }, priority)
    }

    private fun connectedStockLink(blockEntity: BlockEntity): PackagerLinkBlockEntity? {
        for (direction in Direction.entries) {
            val targetPos = blockEntity.getBlockPos().offset(direction.getNormal())
            val targetBlockState = blockEntity.getLevel()?.getBlockState(targetPos) ?: continue
            if (targetBlockState.getBlock() !is PackagerLinkBlock) continue
            // A neighbouring link counts only when its connected direction equals the offset
            // direction. Links that touch the deployer but are attached some other way are
            // skipped.
            if (PackagerLinkBlock.getConnectedDirection(targetBlockState) != direction) continue
            val be = AllBlockEntityTypes.PACKAGER_LINK.get(blockEntity.getLevel() ?: continue, targetPos)
            if (be.isEmpty) continue
            // This returns the first match in `Direction.entries` order, which is DOWN, UP, NORTH,
            // SOUTH, WEST, EAST.
            return be.get()
        }
        return null
    }

    private fun connectedSign(blockEntity: BlockEntity): String? {
        for (direction in Direction.entries) {
            val signAt =
                blockEntity.getLevel()!!.getBlockEntity(blockEntity.getBlockPos().relative(direction)) as? SignBlockEntity
            if (signAt == null) continue
            // `trueAndFalse` checks the front text before the back.
            for (front in Iterate.trueAndFalse) {
                val text: SignText = signAt.getText(front)
                var address: String = ""

                for (line in text.getMessages(false)) {
                    val s: String = line.getString()
                    if (!s.isBlank()) {
                        // Each non-blank line is trimmed and followed by one space. For example,
                        // the lines "  Depot ", "" and "A" give "Depot A " and then "Depot A".
                        address += s.trim { it <= ' ' } + " "
                    }
                }
                // The first sign side with any non-blank text wins. A side that is entirely blank
                // falls through to the other side or the next direction.
                if (!address.isBlank()) {
                    address = address.trim { it <= ' ' }
                    return address
                }
            }
        }
        return null
    }
}
