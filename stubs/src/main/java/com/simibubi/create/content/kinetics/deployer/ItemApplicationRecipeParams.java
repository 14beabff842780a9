// Stand-in for Create's ItemApplicationRecipeParams: processing params plus whether the held item is kept.
package com.simibubi.create.content.kinetics.deployer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import java.util.List;

public class ItemApplicationRecipeParams extends ProcessingRecipeParams {
    /**
     * Reads only ingredients, results and keep_held_item; Create's params codec also covers
     * fluids, processing time and heat.
     */
    public static final MapCodec<ItemApplicationRecipeParams> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(p -> p.ingredients),
            ItemStack.CODEC.listOf().fieldOf("results").forGetter(p -> p.results),
            Codec.BOOL.optionalFieldOf("keep_held_item", false).forGetter(p -> p.keepHeldItem)
    ).apply(i, ItemApplicationRecipeParams::new));

    protected final boolean keepHeldItem;

    public ItemApplicationRecipeParams(List<Ingredient> ingredients, List<ItemStack> results, boolean keepHeldItem) {
        super(ingredients, results);
        this.keepHeldItem = keepHeldItem;
    }
}
