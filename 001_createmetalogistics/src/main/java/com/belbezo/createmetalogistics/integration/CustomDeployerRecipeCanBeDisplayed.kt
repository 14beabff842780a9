/*
 * Describes a custom deployer recipe for display: the target and held ingredients, the possible
 * results, lists of side outputs, and a description that is empty unless overridden.
 */
package com.belbezo.createmetalogistics.integration

import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient

interface CustomDeployerRecipeCanBeDisplayed {
    val targetItem: Ingredient
    val heldItem: Ingredient
    val possibleResultItems: List<ItemStack>
    val possibleSideOutputs: List<List<ItemStack>>
    val description: List<Component>
        get() = listOf()
}
