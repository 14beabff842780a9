// Stand-in for Minecraft's RecipeManager: the loaded recipes by id; reads recipe files (JSON through
// Recipe.CODEC, skipping files whose NeoForge conditions fail) and finds recipes by type and input.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.conditions.ICondition;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Conditions are tested against ICondition.IContext.EMPTY, not the reload's context with its tags.
 * A conditions value that fails to parse throws out of apply, where NeoForge logs that one file
 * and goes on.
 */
public class RecipeManager {
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byId = Map.of();

    public RecipeManager(HolderLookup.Provider registries) { this.registries = registries; }

    /** Replaces the recipes with those decoded from the given files; a file that fails to decode is logged and left out, as the game does. */
    public void apply(Map<ResourceLocation, JsonElement> files) {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            JsonObject json = file.getValue().getAsJsonObject().deepCopy();
            JsonElement conditions = json.remove(ICondition.CONDITIONS_KEY);
            if (conditions != null && !ICondition.LIST_CODEC.parse(JsonOps.INSTANCE, conditions).getOrThrow()
                    .stream().allMatch(c -> c.test(ICondition.IContext.EMPTY))) continue;
            Recipe.CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), json)
                    .ifSuccess(recipe -> recipes.add(new RecipeHolder<>(file.getKey(), recipe)))
                    .error().ifPresent(message -> System.err.println("Parsing error loading recipe " + file.getKey() + ": " + message));
        }
        replaceRecipes(recipes);
    }

    /** The recipe files under a data folder: {@code <ns>/recipe/<path>.json} gives id {@code ns:path}. */
    public static Map<ResourceLocation, JsonElement> scanDirectory(Path dataFolder) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        if (!Files.isDirectory(dataFolder)) return files;
        try (Stream<Path> namespaces = Files.list(dataFolder)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path recipeFolder = ns.resolve("recipe");
                if (!Files.isDirectory(recipeFolder)) continue;
                try (Stream<Path> walk = Files.walk(recipeFolder)) {
                    for (Path file : walk.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String path = recipeFolder.relativize(file).toString().replace('\\', '/');
                        try (Reader reader = Files.newBufferedReader(file)) {
                            files.put(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString(), path.substring(0, path.length() - 5)), JsonParser.parseReader(reader));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return files;
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        for (RecipeHolder<?> r : recipes) map.put(r.id(), r);
        byId = map;
    }

    public Collection<RecipeHolder<?>> getRecipes() { return byId.values(); }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> r : byId.values()) if (r.value().getType() == type) out.add((RecipeHolder<T>) r);
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        // Matches stay in load order here, while the game sorts them by the result item's
        // description id.
        return getAllRecipesFor(type).stream().filter(r -> r.value().matches(input, level)).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipesFor(type, input, level).stream().findFirst();
    }
}
