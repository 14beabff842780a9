/*
 * Creates a Create item application recipe whose `shouldKeepHeldItem` always returns true, so the
 * deployer does not use up its held item.
 */
package com.belbezo.createmetalogistics.recipe

import com.simibubi.create.AllRecipeTypes
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipeParams

class KeepHeldItemApplicationRecipe(params: ItemApplicationRecipeParams, recipeType: AllRecipeTypes) :
    ItemApplicationRecipe(recipeType, params) {
    override fun shouldKeepHeldItem(): Boolean {
        return true
    }
}
