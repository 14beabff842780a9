// Stand-in for Minecraft's RecipeBuilder: a recipe under construction, saved to a RecipeOutput by id.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

import java.util.Map;

public interface RecipeBuilder {
    RecipeBuilder unlockedBy(String name, Criterion<?> criterion);

    RecipeBuilder group(String groupName);

    Item getResult();

    void save(RecipeOutput output, ResourceLocation id);

    default void save(RecipeOutput output) { save(output, getDefaultRecipeId(getResult())); }

    /** The id is parsed as is, so a name without namespace lands in "minecraft". */
    default void save(RecipeOutput output, String id) {
        ResourceLocation parsed = ResourceLocation.parse(id);
        if (parsed.equals(getDefaultRecipeId(getResult())))
            throw new IllegalStateException("Recipe " + id + " should remove its 'save' argument as it is equal to default one");
        save(output, parsed);
    }

    static ResourceLocation getDefaultRecipeId(ItemLike item) { return BuiltInRegistries.ITEM.getKey(item.asItem()); }

    /** The advancement that unlocks a recipe once any criterion (or already knowing it) is met. */
    static AdvancementHolder unlockAdvancement(ResourceLocation recipeId, RecipeCategory category, Map<String, Criterion<?>> criteria) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + recipeId);
        JsonObject all = new JsonObject();
        JsonObject unlocked = new JsonObject();
        unlocked.addProperty("recipe", recipeId.toString());
        all.add("has_the_recipe", new Criterion<>("minecraft:recipe_unlocked", unlocked).toJson());
        criteria.forEach((name, c) -> all.add(name, c.toJson()));
        JsonArray anyOf = new JsonArray();
        all.keySet().forEach(anyOf::add);
        JsonArray requirements = new JsonArray();
        requirements.add(anyOf);
        JsonArray recipes = new JsonArray();
        recipes.add(recipeId.toString());
        JsonObject rewards = new JsonObject();
        rewards.add("recipes", recipes);
        JsonObject json = new JsonObject();
        json.addProperty("parent", "minecraft:recipes/root");
        json.add("criteria", all);
        json.add("requirements", requirements);
        json.add("rewards", rewards);
        return new AdvancementHolder(recipeId.withPrefix("recipes/" + category.getFolderName() + "/"), json);
    }
}
