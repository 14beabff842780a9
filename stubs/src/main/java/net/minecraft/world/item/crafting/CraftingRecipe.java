// Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    RecipeType<CraftingRecipe> CRAFTING = Registry.register(BuiltInRegistries.RECIPE_TYPE, "crafting", RecipeType.<CraftingRecipe>simple(net.minecraft.resources.ResourceLocation.withDefaultNamespace("crafting")));

    default RecipeType<?> getType() { return CRAFTING; }
}
