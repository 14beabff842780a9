// Stand-in for FML's ModInfo: one mod in the loader's list.
package net.neoforged.fml.loading.moddiscovery;

public class ModInfo {
    private final String modId;

    public ModInfo(String modId) { this.modId = modId; }

    public String getModId() { return modId; }

    @Override
    public String toString() { return modId; }
}
