// Stand-in for Create's MechanicalCraftingRecipeBuilder: builds a mechanical crafting recipe line by line and hands it to a RecipeOutput.
package com.simibubi.create.api.data.recipe;

import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MechanicalCraftingRecipeBuilder {
    private final ItemStack result;
    private final List<String> pattern = new ArrayList<>();
    private final Map<Character, Ingredient> key = new LinkedHashMap<>();

    private MechanicalCraftingRecipeBuilder(ItemStack result) { this.result = result; }

    public static MechanicalCraftingRecipeBuilder shapedRecipe(ItemLike result) { return new MechanicalCraftingRecipeBuilder(new ItemStack(result)); }

    public MechanicalCraftingRecipeBuilder key(Character symbol, ItemLike item) { return key(symbol, Ingredient.of(item)); }

    public MechanicalCraftingRecipeBuilder key(Character symbol, Ingredient ingredient) {
        if (key.containsKey(symbol)) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        if (symbol == ' ') throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
        key.put(symbol, ingredient);
        return this;
    }

    public MechanicalCraftingRecipeBuilder patternLine(String line) {
        if (!pattern.isEmpty() && line.length() != pattern.get(0).length()) throw new IllegalArgumentException("Pattern must be the same width on every line!");
        pattern.add(line);
        return this;
    }

    public void build(RecipeOutput output, String id) { build(output, ResourceLocation.parse(id)); }

    /**
     * Only undefined symbols are checked, so an empty pattern or a key symbol left unused passes
     * here, whereas Create's builder rejects both.
     */
    public void build(RecipeOutput output, ResourceLocation id) {
        for (String line : pattern)
            for (char c : line.toCharArray())
                if (c != ' ' && !key.containsKey(c)) throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + c + "'");
        output.accept(id, new MechanicalCraftingRecipe("misc", key, List.copyOf(pattern), result, true), null);
    }
}
