// Stand-in for FML's ModContainer: one loaded mod, with its event bus, its configs and its extension points.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    /**
     * Only adds to an in-memory list; unlike FML, no config file is tracked, read or written.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { configs.add(new ModConfig(type, spec, modId)); }

    public List<ModConfig> getConfigs() { return configs; }

    public <T> void registerExtensionPoint(Class<? extends T> point, T extension) { extensionPoints.put(point, extension); }

    public <T> Optional<T> getCustomExtension(Class<T> point) { return Optional.ofNullable(point.cast(extensionPoints.get(point))); }
}
