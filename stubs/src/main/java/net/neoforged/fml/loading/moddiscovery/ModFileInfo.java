// Stand-in for FML's ModFileInfo: a mod file found by the loader, here one file per mod.
package net.neoforged.fml.loading.moddiscovery;

import java.util.List;

public class ModFileInfo {
    private final List<ModInfo> mods;

    public ModFileInfo(ModInfo mod) { this.mods = List.of(mod); }

    public List<ModInfo> getMods() { return mods; }
}
