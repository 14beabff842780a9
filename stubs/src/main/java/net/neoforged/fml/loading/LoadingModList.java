// Stand-in for FML's LoadingModList: the mods the loader found, readable before any mod loads (mixin plugins ask it).
package net.neoforged.fml.loading;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadingModList {
    /** The host game, the mods stood in under stubs/, and the mod itself. */
    private static final List<String> MOD_IDS = List.of(
            "minecraft", "neoforge", "create", "jei", "emi", "create_factory_abstractions",
            "createfactorycontroller", "createadditionallogistics", "createmetalogistics");
    private static final LoadingModList INSTANCE = new LoadingModList();

    private final Map<String, ModFileInfo> files = new LinkedHashMap<>();

    private LoadingModList() {
        for (String id : MOD_IDS) files.put(id, new ModFileInfo(new ModInfo(id)));
    }

    public static LoadingModList get() { return INSTANCE; }

    public ModFileInfo getModFileById(String modId) { return files.get(modId); }

    public List<ModInfo> getMods() { return files.values().stream().flatMap(f -> f.getMods().stream()).toList(); }
}
