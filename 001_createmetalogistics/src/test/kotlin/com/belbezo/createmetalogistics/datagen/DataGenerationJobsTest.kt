/*
 * Runs data generation into a temporary directory and requires every written file, by path and
 * text, to match the committed src/generated/resources tree. It then checks the recipes by type
 * and load condition, the block-state variants, and that every model referenced by states and item
 * models exists under src/main/resources with each texture it names. Finally, it checks that the
 * running server loaded the same recipe ids, that each deploying recipe encodes back to its file
 * minus the condition, that four crafting keys resolve to soul sand or the barrel, and that the
 * client received the deploying recipes.
 */
package com.belbezo.createmetalogistics.datagen

import com.belbezo.createmetalogistics.recipe.ModRecipeTypes
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mojang.serialization.JsonOps
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.crafting.Recipe
import net.neoforged.fml.loading.StandInDataMain
import net.neoforged.fml.loading.StandInGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

/** Issue 10, job 1: the data run (GatherDataEvent) and the files it writes. */
class DataGenerationJobsTest {
    private val mainResources = Path.of("src/main/resources")

    /**
     * Maps each regular file's path relative to root, with backslashes turned into slashes so keys
     * match on any platform, to the file's text.
     */
    private fun files(root: Path): Map<String, String> = Files.walk(root).use { paths ->
        paths.filter(Files::isRegularFile).toList().associate { root.relativize(it).toString().replace('\\', '/') to Files.readString(it) }
    }

    private fun json(text: String?): JsonObject = JsonParser.parseString(text!!).asJsonObject

    @Test
    fun `the data run writes the committed generated files and the game loads its deploying recipes from them`(@TempDir out: Path) {
        val game = StandInGame.get()
        StandInDataMain.run(out, mainResources)
        val generated = files(out)
        assertEquals(files(Path.of("src/generated/resources")), generated, "src/generated/resources is not what the data run writes")

        // A recipe file at data/createmetalogistics/recipe/x.json becomes the id
        // createmetalogistics:x.
        val recipes = generated.filterKeys { it.startsWith("data/createmetalogistics/recipe/") }
            .mapKeys { "createmetalogistics:" + it.key.removePrefix("data/createmetalogistics/recipe/").removeSuffix(".json") }
            .mapValues { json(it.value) }
        assertTrue(generated.keys.none { it.startsWith("data/minecraft/") }, generated.keys.toString())
        // 20 recipes in all: 5 shaped, 4 shapeless, 2 mechanical crafting and 9 deploying recipes.
        assertEquals(mapOf("minecraft:crafting_shaped" to 5, "minecraft:crafting_shapeless" to 4, "create:mechanical_crafting" to 2,
            "createmetalogistics:preset_custom_deployer" to 9), recipes.values.groupingBy { it["type"].asString }.eachCount())
        val deploying = recipes.filterValues { it["type"].asString == "createmetalogistics:preset_custom_deployer" }
        // Only package_editor_on_ticket carries a load condition, and its first condition names a
        // mod id.
        assertEquals(listOf("createmetalogistics:package_editor_on_ticket"), deploying.filterValues { it.has("neoforge:conditions") }.keys.toList())
        assertEquals("createadditionallogistics", deploying["createmetalogistics:package_editor_on_ticket"]!!["neoforge:conditions"].asJsonArray[0].asJsonObject["modid"].asString)
        assertEquals(4, recipes["createmetalogistics:ticket_crate"]!!["result"].asJsonObject["count"].asInt)

        // Block states over the hand-written models, each of which (and its texture) ships in the mod's resources.
        val states = generated.filterKeys { it.startsWith("assets/createmetalogistics/blockstates/") }.mapValues { json(it.value)["variants"].asJsonObject }
        assertEquals(6, states.size)
        val reader = states["assets/createmetalogistics/blockstates/stock_manifest_reader.json"]!!
        // In the reader's block state, facing up rotates the model 270 degrees about x, and facing
        // east rotates it 90 degrees about y.
        assertEquals(270, reader["facing=up"].asJsonObject["x"].asInt)
        assertEquals(90, reader["facing=east"].asJsonObject["y"].asInt)
        assertEquals(18, states["assets/createmetalogistics/blockstates/expansion_module.json"]!!.size())
        assertEquals(270, states["assets/createmetalogistics/blockstates/filter_requester.json"]!!["axis=x,powered=true"].asJsonObject["y"].asInt)
        // The model set combines the models named by every block-state variant with the parents of
        // the item models; being a set, it counts each model once, giving 10.
        val models = states.values.flatMap { v -> v.entrySet().map { it.value.asJsonObject["model"].asString } }.toSet() +
            generated.filterKeys { it.contains("/models/item/") }.values.map { json(it)["parent"].asString }
        assertEquals(10, models.size)
        for (model in models) {
            val path = mainResources.resolve("assets/createmetalogistics/models/" + model.removePrefix("createmetalogistics:") + ".json")
            assertTrue(Files.isRegularFile(path), "missing $path")
            // Each texture value named by a model must exist as a png under the mod's textures
            // folder, once the namespace prefix is removed.
            for (texture in json(Files.readString(path))["textures"].asJsonObject.entrySet().map { it.value.asString })
                assertTrue(Files.isRegularFile(mainResources.resolve("assets/createmetalogistics/textures/" + texture.removePrefix("createmetalogistics:") + ".png")), texture)
        }

        // The server loaded these files (the condition holds: the mod is loaded) and synced them to the client.
        val loaded = game.server().recipeManager.getAllRecipesFor(ModRecipeTypes.DEPLOYING_WITH_DATA.get())
        // The loaded ids match the generated deploying recipes, including the conditional one, so
        // its condition held at load.
        assertEquals(deploying.keys, loaded.map { it.id().toString() }.toSet())
        val ops = game.level().registryAccess().createSerializationContext(JsonOps.INSTANCE)
        for (holder in loaded) {
            val encoded = Recipe.CODEC.encodeStart(ops, holder.value()).getOrThrow()
            // The copy drops neoforge:conditions without changing the deploying map, since a
            // loaded recipe encodes without its condition.
            assertEquals(deploying[holder.id().toString()]!!.deepCopy().apply { remove("neoforge:conditions") }, encoded)
        }
        // The crafting recipes keyed with soul sand or the barrel load with those items: an empty key would be refused.
        assertEquals(recipes.keys, game.server().recipeManager.recipes.map { it.id() }.filter { it.namespace == "createmetalogistics" }.map { it.toString() }.toSet())
        // Lower-case b is checked against soul sand and upper-case B against the barrel, in each
        // named recipe's key.
        for ((id, key) in mapOf("station_chunk_loader_1" to "b", "station_chunk_loader_2" to "b", "ticket_crate" to "B", "expansion_module" to "B")) {
            val recipe = game.server().recipeManager.byKey(ResourceLocation.fromNamespaceAndPath("createmetalogistics", id)).orElseThrow().value()
            val encoded = Recipe.CODEC.encodeStart(ops, recipe).getOrThrow()
            assertEquals(if (key == "b") "minecraft:soul_sand" else "minecraft:barrel", encoded.asJsonObject["key"].asJsonObject[key].asJsonObject["item"].asString, id)
        }
        // Reads the recipes held by the client's connection, which come from the server's sync
        // rather than from the files.
        val synced = Minecraft.getInstance().connection!!.recipeManager.getAllRecipesFor(ModRecipeTypes.DEPLOYING_WITH_DATA.get())
        assertEquals(deploying.keys, synced.map { it.id().toString() }.toSet())
    }
}
