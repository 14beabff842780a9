/*
 * Declares this mod's deferred registers for recipe types and recipe serializers under the
 * createmetalogistics namespace. It also holds the recipe type and serializer that the deployer
 * listener looks up. Both use the path "preset_custom_deployer", each in its own registry.
 * `register` must attach both registers to the mod event bus; only then can the holders' `get`
 * resolve.
 */
package com.belbezo.createmetalogistics.recipe

import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.crafting.RecipeSerializer
import net.minecraft.world.item.crafting.RecipeType
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DeferredHolder
import net.neoforged.neoforge.registries.DeferredRegister

object ModRecipeTypes {
    val RECIPE_TYPES: DeferredRegister<RecipeType<*>> = DeferredRegister.create(
        Registries.RECIPE_TYPE, "createmetalogistics"
    )
    val RECIPE_SERIALIZERS: DeferredRegister<RecipeSerializer<*>> = DeferredRegister.create(
        Registries.RECIPE_SERIALIZER, "createmetalogistics"
    )

    val DEPLOYING_WITH_DATA: DeferredHolder<RecipeType<*>, RecipeType<PresetCustomDeployerRecipe>> =
        RECIPE_TYPES.register<RecipeType<PresetCustomDeployerRecipe>>(
            "preset_custom_deployer",
            java.util.function.Supplier {
                // `RecipeType.simple` gives the type the same id as its registry path, so recipe
                // lookups and the registry entry share one id.
                RecipeType.simple<PresetCustomDeployerRecipe>(
                    ResourceLocation.fromNamespaceAndPath(
                        "createmetalogistics",
                        "preset_custom_deployer"
                    )
                )
            })

    val PRESET_CUSTOM_DEPLOYER_SERIALIZER: DeferredHolder<RecipeSerializer<*>, PresetCustomDeployerRecipeSerializer> =
        RECIPE_SERIALIZERS.register(
            "preset_custom_deployer",
            java.util.function.Supplier { PresetCustomDeployerRecipeSerializer() })

    fun register(bus: IEventBus) {
        // The types register comes first, but the serializer does not depend on it: each register
        // fills its own registry during the registry event.
        RECIPE_TYPES.register(bus)
        RECIPE_SERIALIZERS.register(bus)
    }
}
