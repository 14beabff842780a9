// Stand-in for Minecraft's RecipeProvider: runs buildRecipes and writes each recipe (Recipe.CODEC as
// JSON, with its NeoForge conditions) and its unlock advancement into the data folder.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.conditions.ICondition;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * The has criterion is built here as raw JSON with a trigger name, while Minecraft builds an
 * inventory-changed trigger instance from an ItemPredicate.
 */
public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput.PathProvider recipePathProvider;
    protected final PackOutput.PathProvider advancementPathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.advancementPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
        this.registries = registries;
    }

    public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(lookup -> {
            Set<ResourceLocation> seen = new HashSet<>();
            List<CompletableFuture<?>> writes = new ArrayList<>();
            buildRecipes((id, recipe, advancement, conditions) -> {
                if (!seen.add(id)) throw new IllegalStateException("Duplicate recipe " + id);
                JsonObject json = Recipe.CODEC.encodeStart(lookup.createSerializationContext(JsonOps.INSTANCE), recipe)
                        .getOrThrow(message -> new IllegalStateException("Recipe " + id + ": " + message)).getAsJsonObject();
                if (conditions.length > 0) json.add(ICondition.CONDITIONS_KEY, ICondition.LIST_CODEC.encodeStart(JsonOps.INSTANCE, List.of(conditions)).getOrThrow());
                writes.add(DataProvider.saveStable(output, json, recipePathProvider.json(id)));
                if (advancement != null) writes.add(DataProvider.saveStable(output, advancement.value(), advancementPathProvider.json(advancement.id())));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    protected abstract void buildRecipes(RecipeOutput output);

    public String getName() { return "Recipes"; }

    protected static String getItemName(ItemLike item) { return BuiltInRegistries.ITEM.getKey(item.asItem()).getPath(); }

    protected static String getHasName(ItemLike item) { return "has_" + getItemName(item); }

    /** The player holds the item in their inventory. */
    protected static Criterion<?> has(ItemLike item) {
        JsonObject predicate = new JsonObject();
        predicate.addProperty("items", BuiltInRegistries.ITEM.getKey(item.asItem()).toString());
        JsonArray items = new JsonArray();
        items.add(predicate);
        JsonObject conditions = new JsonObject();
        conditions.add("items", items);
        return new Criterion<>("minecraft:inventory_changed", conditions);
    }
}
