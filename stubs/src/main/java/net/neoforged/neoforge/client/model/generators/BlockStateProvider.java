// Stand-in for NeoForge's BlockStateProvider: runs registerStatesAndModels, then writes the blockstate
// files and the generated item models into assets/<modid>/.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class BlockStateProvider implements DataProvider {
    private final Map<Block, VariantBlockStateBuilder> registeredBlocks = new LinkedHashMap<>();
    private final PackOutput output;
    protected final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(modid, exFileHelper);
        this.itemModels = new ItemModelProvider(modid, exFileHelper);
    }

    protected abstract void registerStatesAndModels();

    public CompletableFuture<?> run(CachedOutput cache) {
        registeredBlocks.clear();
        itemModels.generatedModels.clear();
        registerStatesAndModels();
        List<CompletableFuture<?>> writes = new ArrayList<>();
        PackOutput.PathProvider blockstates = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        PackOutput.PathProvider models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        registeredBlocks.forEach((block, builder) ->
                writes.add(DataProvider.saveStable(cache, builder.toJson(), blockstates.json(BuiltInRegistries.BLOCK.getKey(block)))));
        // Unlike NeoForge, whose run also writes the block models built through models(), this
        // stub writes only blockstates and item models, since its block model provider can only
        // look up existing files.
        itemModels.generatedModels.forEach((id, model) -> writes.add(DataProvider.saveStable(cache, model.toJson(), models.json(id))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    public String getName() { return "Block States: " + modid; }

    public BlockModelProvider models() { return blockModels; }

    public ItemModelProvider itemModels() { return itemModels; }

    public ResourceLocation modLoc(String name) { return ResourceLocation.fromNamespaceAndPath(modid, name); }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        return registeredBlocks.computeIfAbsent(block, VariantBlockStateBuilder::new);
    }

    /** One unrotated variant for every state. */
    public void simpleBlock(Block block, ModelFile model) {
        getVariantBuilder(block).forAllStatesExcept(state -> ConfiguredModel.builder().modelFile(model).build(),
                block.getStateDefinition().getProperties().toArray(new net.minecraft.world.level.block.state.properties.Property<?>[0]));
    }
}
