// Stand-in for Create's ProcessingRecipeParams: the ingredients and results of a processing recipe.
package com.simibubi.create.content.processing.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import java.util.List;

/**
 * Holds a recipe's ingredients and results; Create's params also hold fluids, duration and heat.
 */
public class ProcessingRecipeParams {
    public static final MapCodec<ProcessingRecipeParams> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(p -> p.ingredients),
            ItemStack.CODEC.listOf().fieldOf("results").forGetter(p -> p.results)
    ).apply(i, ProcessingRecipeParams::new));

    protected final List<Ingredient> ingredients;
    protected final List<ItemStack> results;

    public ProcessingRecipeParams(List<Ingredient> ingredients, List<ItemStack> results) {
        this.ingredients = List.copyOf(ingredients);
        this.results = List.copyOf(results);
    }
}
