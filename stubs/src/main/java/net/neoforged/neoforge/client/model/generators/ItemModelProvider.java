// Stand-in for NeoForge's ItemModelProvider: builds the item/ models of a mod, written by the block state provider.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class ItemModelProvider extends ModelProvider {
    final Map<ResourceLocation, ItemModelBuilder> generatedModels = new LinkedHashMap<>();

    public ItemModelProvider(String modid, ExistingFileHelper existingFileHelper) { super(modid, "item", existingFileHelper); }

    public ItemModelBuilder getBuilder(String path) {
        ResourceLocation location = extendWithFolder(path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath(modid, path));
        existingFileHelper.trackGenerated(location, MODEL);
        return generatedModels.computeIfAbsent(location, ItemModelBuilder::new);
    }

    public ItemModelBuilder withExistingParent(String name, ResourceLocation parent) { return getBuilder(name).parent(getExistingFile(parent)); }

    /** The item model of a block item: parent block/<id>, not checked. */
    public ItemModelBuilder simpleBlockItem(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return getBuilder(id.toString()).parent(new ModelFile.UncheckedModelFile(id.withPrefix("block/")));
    }
}
