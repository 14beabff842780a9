// Stand-in for NeoForge's ModelProvider: models of one folder (block/ or item/) of a mod; looks up existing
// hand-written models and keeps the ones generated in this run.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelProvider {
    static final ExistingFileHelper.ResourceType MODEL = new ExistingFileHelper.ResourceType(PackOutput.Target.RESOURCE_PACK, ".json", "models");

    protected final String modid;
    protected final String folder;
    protected final ExistingFileHelper existingFileHelper;

    protected ModelProvider(String modid, String folder, ExistingFileHelper existingFileHelper) {
        this.modid = modid;
        this.folder = folder;
        this.existingFileHelper = existingFileHelper;
    }

    /** A path without a folder gets this provider's folder, e.g. "x" gives "block/x". */
    protected ResourceLocation extendWithFolder(ResourceLocation location) {
        return location.getPath().contains("/") ? location : location.withPrefix(folder + "/");
    }

    public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
        ModelFile.ExistingModelFile file = new ModelFile.ExistingModelFile(extendWithFolder(path), existingFileHelper);
        file.assertExistence();
        return file;
    }
}
