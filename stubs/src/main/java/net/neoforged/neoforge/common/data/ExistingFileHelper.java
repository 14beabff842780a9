// Stand-in for NeoForge's ExistingFileHelper: tells whether a resource exists in the given pack folders
// (e.g. the mod's src/main/resources) or was generated in this run.
package net.neoforged.neoforge.common.data;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExistingFileHelper {
    private final List<Path> existingPacks;
    private final boolean enable;
    private final Set<Path> generated = new HashSet<>();

    /** Each pack folder holds assets/ and data/; when not enabled every resource counts as existing. */
    public ExistingFileHelper(Collection<Path> existingPacks, boolean enable) {
        this.existingPacks = List.copyOf(existingPacks);
        this.enable = enable;
    }

    public boolean exists(ResourceLocation loc, ResourceType type) {
        if (!enable) return true;
        Path relative = type.relativePath(loc);
        return generated.contains(relative) || existingPacks.stream().anyMatch(pack -> Files.isRegularFile(pack.resolve(relative)));
    }

    public void trackGenerated(ResourceLocation loc, ResourceType type) { generated.add(type.relativePath(loc)); }

    /** {@code <assets|data>/<namespace>/<prefix>/<path><suffix>} */
    public record ResourceType(PackOutput.Target target, String suffix, String prefix) {
        Path relativePath(ResourceLocation loc) {
            return Path.of(target == PackOutput.Target.RESOURCE_PACK ? "assets" : "data", loc.getNamespace(), prefix, loc.getPath() + suffix);
        }
    }
}
