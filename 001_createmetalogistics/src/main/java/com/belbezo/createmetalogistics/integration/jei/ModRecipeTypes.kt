/*
 * Defines the JEI recipe type that links the custom deploying recipes to their display category,
 * keyed by mod namespace and path.
 */
package com.belbezo.createmetalogistics.integration.jei

import com.belbezo.createmetalogistics.integration.CustomDeployerRecipeCanBeDisplayed
import mezz.jei.api.recipe.RecipeType

object ModRecipeTypes {
    val CUSTOM_DEPLOYING: RecipeType<CustomDeployerRecipeCanBeDisplayed> = RecipeType.create(
        "createmetalogistics",
        "custom_data",
        CustomDeployerRecipeCanBeDisplayed::class.java
    )
}
