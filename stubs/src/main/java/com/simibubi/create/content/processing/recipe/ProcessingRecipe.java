// Stand-in for Create's ProcessingRecipe: ingredients and results, of one of Create's recipe types;
// a result enforced by a supplier replaces the first rolled result.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.AllRecipeTypes;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A recipe of one Create type over the params' ingredients and results; a supplier set by
 * enforceNextResult gives the first rolled output.
 */
public abstract class ProcessingRecipe<I extends RecipeInput, P extends ProcessingRecipeParams> implements Recipe<I> {
    protected final AllRecipeTypes typeInfo;
    protected final P params;
    private Supplier<ItemStack> forcedResult;

    public ProcessingRecipe(AllRecipeTypes typeInfo, P params) {
        this.typeInfo = typeInfo;
        this.params = params;
    }

    public List<Ingredient> getIngredients() { return params.ingredients; }

    public void enforceNextResult(Supplier<ItemStack> supplier) { forcedResult = supplier; }

    /** The outputs of one processed item; the enforced supplier, if any, gives the first. */
    public List<ItemStack> rollResults() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < params.results.size(); i++) {
            // Each result is copied whole here, whereas Create's results carry a chance and can
            // roll empty.
            ItemStack stack = i == 0 && forcedResult != null ? forcedResult.get() : params.results.get(i).copy();
            if (!stack.isEmpty()) out.add(stack);
        }
        return out;
    }

    public ItemStack assemble(I input, HolderLookup.Provider registries) { return getResultItem(registries).copy(); }

    public boolean canCraftInDimensions(int width, int height) { return true; }

    public ItemStack getResultItem(HolderLookup.Provider registries) { return params.results.isEmpty() ? ItemStack.EMPTY : params.results.get(0); }

    public boolean isSpecial() { return true; }

    public RecipeSerializer<?> getSerializer() { return typeInfo.getSerializer(); }

    public RecipeType<?> getType() { return typeInfo.getType(); }
}
