// PLACEHOLDER stand-in for net.neoforged.fml.ModList: to be filled by the owner of this package (h6 needs get() and isLoaded for ModLoadedCondition; the loader should add the loaded mod ids).
package net.neoforged.fml;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final java.util.Set<String> loadedModIds = new java.util.LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loadedModIds.contains(modId); }
}
