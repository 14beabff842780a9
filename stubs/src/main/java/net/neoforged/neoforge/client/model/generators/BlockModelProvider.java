// Stand-in for NeoForge's BlockModelProvider: the block/ models; here it only looks up existing ones.
package net.neoforged.neoforge.client.model.generators;

import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class BlockModelProvider extends ModelProvider {
    public BlockModelProvider(String modid, ExistingFileHelper existingFileHelper) { super(modid, "block", existingFileHelper); }
}
