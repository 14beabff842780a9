// Stand-in for FML's ModList: the loaded mods, which are those the loader found (LoadingModList).
package net.neoforged.fml;

import net.neoforged.fml.loading.LoadingModList;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return LoadingModList.get().getModFileById(modId) != null; }
}
