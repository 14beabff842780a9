// Stand-in for Minecraft's ShapelessRecipeBuilder: a list of ingredients, saved as a shapeless recipe with its unlock advancement.
package net.minecraft.data.recipes;

import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShapelessRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    private ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    public static ShapelessRecipeBuilder shapeless(RecipeCategory category, ItemLike result) { return new ShapelessRecipeBuilder(category, result, 1); }

    public ShapelessRecipeBuilder requires(ItemLike item) {
        ingredients.add(Ingredient.of(item));
        return this;
    }

    public ShapelessRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return this;
    }

    /**
     * The group name is dropped in this stub; Minecraft writes it into the recipe.
     */
    public ShapelessRecipeBuilder group(String groupName) { return this; }

    public Item getResult() { return result; }

    /**
     * Unlike Minecraft, this does not throw when no unlock criterion was added.
     */
    public void save(RecipeOutput output, ResourceLocation id) {
        ShapelessRecipe recipe = new ShapelessRecipe(category.bookCategory(), new ItemStack(result, count), List.copyOf(ingredients));
        output.accept(id, recipe, RecipeBuilder.unlockAdvancement(id, category, criteria));
    }
}
